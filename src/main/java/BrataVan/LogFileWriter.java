/*
 * Writes transfer log entries to files and forwards them to a BufferSink. open expands the
 * directory and file name patterns, creates the directory, and reserves a unique .log name under a
 * class-wide lock. The resulting base path is kept in logFilePath, and every later append adds an
 * extension to it. Each write goes to that file when one is open and to the sink when one was
 * given, so before open or after reset only the sink receives data.
 */
package BrataVan;

import java.io.File;
import java.io.FileOutputStream;

class LogFileWriter implements TransferLogger
{
	/**
	 * Static so that different instances cannot reserve the same file name at the same time.
	 */
	private static Object LOCK = new Object();
	
	private String logFilePath = "";
	private String directory = "";
	private String namePattern = "";
	private boolean enabled = false;
	private String fileNamePattern = "%Timestamp%";
	private boolean overwrite = false;
	
	private BufferSink writer = null;
	private boolean quiet = false;
	
	
	private static String defaultPath = "";
	
	private static int instanceCount = 0;
	
	public static String currentTimestamp()
	{
		return Timestamps.format("yyyy-MM-dd-HH-mm-ss-SSS");
	}
	
	public LogFileWriter(BufferSink writer)
	{
		this.writer = writer;
	}

	public void reset()
	{
		this.logFilePath ="";		
	}
	
	public boolean hasLogFile()
	{
		// True only once open has recorded a path, and false again after reset.
		return !logFilePath.equals("");
	}

	public boolean isNamePatternEmpty()
	{
		if(namePattern.length() == 0)
			return true;
		return false;
	}
	
	public boolean isQuiet() 
	{
		return quiet;
	}
	
	public void setQuiet(boolean quiet) 
	{
		this.quiet = quiet;
	}
	
	public String getFilePath()
	{
		return logFilePath;
	}

	public String getDisplayName()
	{
		if(hasLogFile())
			return directory;
		else
			return namePattern;
	}
	
	public String getNamePattern()
	{
		return namePattern; 
	}
	
	public void setNamePattern(String namePattern)
	{
		this.namePattern = namePattern;
	}

	public String getFileNamePattern()
	{
		return fileNamePattern; 
	}
	
	public void setFileNamePattern(String fileNamePattern)
	{
		this.fileNamePattern = fileNamePattern;
	}
	
	public boolean isOverwrite()
	{
		return overwrite; 
	}
	
	public void setOverwrite(boolean overwrite)
	{
		this.overwrite = overwrite;
	}
	
	public void writeString(String extension, String value) throws LogException
	{
		// Null or empty text is ignored. The file gets the text unchanged, while the sink gets it
		// with surrounding CRLF pairs stripped.
		if(value == null || value.length() == 0)
			return;
		byte[] bytes = StringUtil.toBytes(value);
		appendToFile(extension, bytes, 0, bytes.length);
		writeToSink(extension, bytes, 0, bytes.length, true);
	}
	
	public void writeEntry(String extension, byte[] bytes) throws LogException
	{
		writeRange(extension, bytes, 0, bytes.length);
	}
	
	public void writeRange(String extension, byte[] bytes, int offset, int len) throws LogException
	{
		if(bytes == null || offset >= bytes.length || len <= 0)
			return;
		
		// Clamps the length to the bytes that are available: with 10 bytes, offset 8 and len 5,
		// only 2 bytes are written.
		len = Math.min(bytes.length-offset, len);
		if (len <= 0)
		  return;
		appendToFile(extension, bytes, offset, len);
		writeToSink(extension, bytes, offset, len, false);
	}
	
	public void open() throws LogException
	{
		// namePattern gives the directory. Making it canonical and ending it with a separator lets
		// the file name be appended to it directly.
		this.directory = expandPattern(writer, namePattern);
		String dir = this.directory;
		try{
			dir = new File(dir).getCanonicalPath();
			if(!dir.endsWith("" + File.separatorChar))
				dir+=File.separatorChar;
	
			new File(dir).mkdirs();
		} catch(Exception ex){
			if(quiet)
				return;
			throw new LogException(701, "Cannot create log directory \"" + dir + "\": " + LogException.describe(ex));
		}

		// A null or empty file pattern falls back to a timestamp name.
		String filePattern = fileNamePattern;
		if(filePattern == null || filePattern.length() <= 0)
			filePattern = "%Timestamp%";
		
		filePattern = dir + expandPattern(writer, filePattern);
		String result = filePattern;
		
		synchronized(LOCK)
		{
			File check = new File(filePattern + ".log");
			try
			{
				// The plain name is used when it can be newly created. Otherwise the suffixes -2
				// through -2000 are tried, so when x.log is taken the file becomes x-2.log and the
				// recorded base path is x-2.
				if(!check.exists() && check.createNewFile())
				{
					// OK
				}
				else
				{
					boolean isOk = false;
					int suffix = 2;
					for(; suffix <= 2000; suffix++)
					{
						check = new File(result + "-" + suffix + ".log");
						if(!check.exists())
						{
							if(check.createNewFile())
							{
								isOk = true;
								break;
							}
						}
					}
					
					// In quiet mode the method returns with logFilePath still empty, so later
					// writes reach only the sink.
					if(!isOk)
					{
						if(quiet) //just suppress the exception
							return;
						throw new LogException(701, "Cannot create log file in directory \"" + dir + "\": access denied or too many duplicate logs detected.");
					}
						
					result = result + "-" + suffix;
				}
			}
			catch(Exception ex)
			{
				if(quiet) //just suppress the exception
					return;
				throw new LogException(701, "Cannot create log file in directory \"" + dir + "\": " + LogException.describe(ex));
			}
		}

		this.logFilePath = result;
		
		// With overwrite set, the .log file reserved above is deleted, and appendToFile creates it
		// afresh on the next log entry.
		if(overwrite)
		{
			try{
				File check = new File(result + ".log");
				check.delete();
			} catch(Exception ex){ } //just ignore any exceptions, won't hurt us at all
		}
	}

	/**
	 * Replaces %Name% tokens: Timestamp, Date and date:<format> become formatted times, and other
	 * names are offered to writer.appendIfNeeded. An unrecognized token is written back with its
	 * opening % and scanning continues inside a new token. For example, "a%Foo%b" writes "a%Foo",
	 * collects b as a token, then at the end appends % and b, giving "a%Foo%b". Null patterns and
	 * those of length 0 or 1 are returned as they are.
	 */
	private String expandPattern(BufferSink writer, String pattern)
	{
		//if no readable pattern return just original one
		if (pattern == null ||
				pattern.length() <= 1)
			return pattern;
		
		StringBuffer res = new StringBuffer();
		StringBuffer sb = new StringBuffer();
		char f = '%';
		boolean inP = false;
		
		char[] p = pattern.toCharArray();
		for (int i = 0; i < p.length; i++)
		{
			char c = p[i];
			
			if (inP)
			{
				if (c == f)
				{
					inP = false;
					String pval = sb.toString();
					sb.setLength(0);

					if(pval.equalsIgnoreCase("Timestamp"))
					{
						res.append(LogFileWriter.currentTimestamp());
					}
					else if(pval.equalsIgnoreCase("Date"))
					{
						res.append(Timestamps.format("yyyy-MM-dd"));
					}
					else if(pval.toLowerCase().startsWith("date:"))
					{
						res.append(Timestamps.format(pval.substring("date:".length())));
					}
					else if(!writer.appendIfNeeded(res, pval))//leave intact in any other case
					{
						res.append(f + pval);
						inP = true;
					}
				}
				else
				{
					sb.append(c);
				}
						
			}
			else if (c == f)
			{
				inP = true;
			}
			else
			{
				res.append(c);
			}
		}
		
		if (inP)
			res.append(f);

		if (sb.length() > 0)
			res.append(sb.toString());
		
		return res.toString();
	}
	
	/**
	 * Drops one leading dot and uppercases the rest, so ".log" reaches the sink as "LOG".
	 */
	private String toExtension(String s)
	{
		if(s.charAt(0) == '.')
		{
			return s.substring(1).toUpperCase();
		}
		
		return s.toUpperCase();
	}

	private void appendToFile(String extension, byte[] data, int offset, int len)
	{
		// Nothing is written to disk until open has set a path.
		if(logFilePath.length() == 0)
			return;
		FileOutputStream os = null;
		try
		{
			// The file is opened in append mode and closed after each write, so entries build up
			// across calls.
			os = new FileOutputStream(logFilePath + extension, true);
			os.write(data, offset, len);
		}
		catch(Exception ex)
		{
			if(quiet)
				return;
			throw new LogException(701, "Unable to write log file " + logFilePath + ": " + LogException.describe(ex));
		}
		finally
		{
			if(os != null)
			{
				try{
					os.close();
				} catch(Exception ex){ } //ignore
			}
		}
	}
	
	private void writeToSink(String extension, byte[] data, int offset, int len, boolean skipLastCRLF)
	{
		if(writer != null)
		{
			// Removes leading and trailing copies of the two-byte CRLF pair. Writing P for the
			// pair, P h i P P (8 bytes) loses the leading P and then both trailing ones, leaving h
			// i.
			if(skipLastCRLF)
			{
				// strip leading and trailing CRLF pairs
				while(len >= 2)
				{
					if(data[offset] == ProtocolBytes.CRLF[0] && data[offset+1] == ProtocolBytes.CRLF[1])
					{
						offset+=2;
						len-=2;
						continue;
					}
					if(data[offset+len-2] != ProtocolBytes.CRLF[0] ||
							data[offset+len-1] != ProtocolBytes.CRLF[1])
						break;
					len-=2;
				}
				if(len <= 0)
					return;
			}
			// A write of the whole array passes the array itself; a sub-range is first copied into
			// a new array.
			if(offset == 0 && len == data.length)
			{
				writer.putBytes(toExtension(extension), data);
			}
			else
			{
				byte[] newData = new byte[len];
				System.arraycopy(data, offset, newData, 0, len);
				
				writer.putBytes(toExtension(extension), newData);
			}
		}
	}
	
	//Implementing TransferLogger interface
	@Override
	public void logData(String extension, byte[] data, int offset, int len)
	{
		// Data payloads get an extension that starts with .dat, so ".in" becomes ".dat.in" on disk
		// and "DAT.IN" at the sink.
		writeRange(".dat"+extension, data, offset, len);
	}

	@Override
	public void logBytes(String extension, byte[] data, int offset, int len)
	{
		writeRange(extension, data, offset, len);
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}
    
    public void setEnabled(boolean enabled) 
    {
        this.enabled = enabled;
    }
    
	@Override
	public int getDirection()
	{
		return (enabled ? 3 : 1);
	}
	
	@Override
	public void log(int logLevel, String message, String operation)
	{
		if(enabled)
		{
			// Only runs when enabled; a message that does not end in a newline gets CRLF appended.
			if(!message.endsWith("\n"))
				message += "\r\n";
			writeEntry(".log", StringUtil.toRawBytes(message));
		}
	}
}
