/*
 * Converts result-set rows into JSON bodies for a REST batch endpoint and sends them. initialize
 * reads the batch size and the workspace and project IDs, and createComponents supplies the
 * parser, writer and query builder. buildBatchRequests maps each row's columns into one batch
 * element with a data body, method and relative path, and groups the elements into strings of up
 * to batchSize elements. sendBatches wraps each string as the actions list and passes it to
 * flushBatch, and collectBatchResult turns each response node into a success or error record. The
 * methods share inherited state: the statement's filters, the queryBuilder criteria, and the url,
 * rootPath and httpMethod fields.
 */
package BrataVan;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class AsanaBatchBuilder extends RestConnector {

	/**
	 * Number of rows per batch string. A missing or zero "batchsize" becomes 10, so 25 rows give
	 * strings of 10, 10 and 5 elements.
	 */
	public int batchSize;
	public static final String[] WORKSPACE_ENDPOINTS = {
			"teams",
			"tags",
			"projects",
			"users",
			"workspacemembership",
			"projectfollowers",
			"usertasklist",
			"projecttemplates",
			"timeperiods"
	};

	public static final String[] PROJECT_SUBRESOURCES = {
			"projectstatuses",
			"projectmembership",
			"tasks",
			"sections",
			"customfields",
			"taskstatuses",
			"events"
	};

	public List<String> taskLinkedNames = ConfigUtil.toList(new String[]{"tasks","subtasks","portfolioitems"});

	@Override
	public void initialize(SessionContext pSession) throws ScriptException {
		// Paths in a JSON error response where a message can be found. They are assigned before
		// super.initialize runs.
		errorPaths = new String[] { "/JSON/errors/[1]/message", "/JSON/errors/[1]/help", "/JSON/error_description" };
		super.initialize(pSession);
		batchSize = ConfigUtil.toInt(config.getProperty("batchsize"),0);
		if(batchSize == 0)
		{
			batchSize = 10;
		}
		// The cast relies on queryBuilder being the TaskQueryBuilder that createComponents
		// assigns.
		if (statement != null) {
			((TaskQueryBuilder) queryBuilder).setWorkspaceId(config.getProperty("workspaceid"));
			((TaskQueryBuilder) queryBuilder).setProjectId(config.getProperty("projectid"));
		}
	}
	@Override
	public void createComponents() throws ScriptException {
		responseParser = new ResponseParser();
		requestWriter = new RequestWriter();
		queryBuilder = new TaskQueryBuilder();
	}

	/**
	 * Only the first node's column is returned and cached; an empty response returns null.
	 */
	public String fetchRepeatedValues(String pUrl, String pRepeatElementXPath, String pColumnName, boolean isSave, String pquerySql) throws ScriptException {
		// Sets these keys on the shared requestParams object, which other requests also use.
		requestParams.set("url", pUrl);
		requestParams.set("repeatElementXPath", pRepeatElementXPath);
		requestParams.set("requestType", "GET");
		// Runs a GET with a new parser. Each returned node is one match of pRepeatElementXPath.
		ResponseNode[] reponseNodeList = client.executeRequest(new ResponseParser(), requestParams);
		if (reponseNodeList.length == 0) return null;
		// The cached value is stored under pquerySql and is the same value that is returned.
		if(isSave) {
			QueryResultCache.store(client, pquerySql, reponseNodeList[0].get(pColumnName));
		}
		return reponseNodeList[0].get(pColumnName);
	}

	@Override
	public void loadMetadata() throws ScriptException {
		// tableDef must be loaded here, because buildBatchRequests reads its "other:postdelete"
		// attribute when it builds deletes.
		tableDef = ConnectionStringParser.loadTableDef(client, tableName, true);
		super.loadMetadata();
	}

	/**
	 * Consumes pResultSet to its end and returns the batch strings in row order. Each row becomes
	 * the element /json[i] within its string. For example, with batchSize 10, 23 rows give three
	 * strings holding 10, 10 and 3 elements.
	 */
	public ArrayList<String> buildBatchRequests(String operationType, RecordSet pResultSet) throws ScriptException {
		JsonBuilder batchData = new JsonBuilder();
		ColumnTypeTable typeTbl = new ColumnTypeTable(pResultSet, statement, config, metadata, true);
		ArrayList<String> batchRequests = new ArrayList<String>();
		// Index of the current row within the current batch string. It is reset to 0 each time a
		// string is completed.
		int i = 0;
		while (pResultSet.next()) {
			for (int j = 0; j < typeTbl.names.length; j++) {
				String columnName = typeTbl.names[j];
				String columnNameType = typeTbl.types[j].getTypeName();
				String columnValue = pResultSet.getValue(pResultSet.indexOf(columnName));
				ColumnDef columnDef = ConnectionStringParser.resolveColumn(columnNameType, metadata);
				NameValue nameValVO = new NameValue();
				nameValVO.setName(columnDef.getName());
				nameValVO.setColumnDef(columnDef);
				nameValVO.setValue(columnValue);

				// On delete, a URL parameter column is skipped unless the endpoint path refers to it
				if (ConfigUtil.equalsIgnoreCase(operationType, "delete") && ConfigUtil.toBoolean(nameValVO.getColumnDef().getAttribute("other:urlparam"), false) && !hasOptionTag(this.tableName, nameValVO.getName())) {
					continue;
				}
				// Each column that is kept goes into the criteria under its name and replaces the
				// value an earlier row put there. buildJsonData reads these same criteria.
				queryBuilder.getCriteria().put(nameValVO.getName(), new NameValue(nameValVO.getName(), nameValVO.getValue(), Operator.EQUAL, null));

				// For example, the third row of a batch writes under "/json[2]/data/".
				String bodyPath = "/json" + "[" + i + "]" + "/data/";
				int dataType = JsonType.STRING;
				int origDataType = nameValVO.getColumnDef().getSqlType();
				String value = nameValVO.getValue();

				// Columns that are not URL parameters go into the data body. URL-parameter columns
				// instead shape the relative path for update and delete.
				if (!ConfigUtil.toBoolean(nameValVO.getColumnDef().getAttribute("other:urlparam"), false)) {
					String pathInfo = nameValVO.getColumnDef().getAttribute("other:" + operationType);
					// A body column with no "other:<operation>" attribute stops the whole build.
					// The message says "updated" for every operation except insert, delete
					// included.
					if (ConfigUtil.isEmpty(pathInfo)) {
						throw ErrorFactory.create(393220, "The column [{0}] could not be {1}.", nameValVO.getName(), ConfigUtil.equalsIgnoreCase(operationType, "insert") ? "inserted" : "updated");
					}
					String customField = nameValVO.getColumnDef().getAttribute("gid");
					if (ConfigUtil.isEmpty(customField)) {
						bodyPath += pathInfo;
						// Aggregate columns are typed as ARRAY. With "other:stringArray" set too,
						// "a,b" becomes ["a","b"]. Without it, the value is sent as it is.
						if (!ConfigUtil.isEmpty(nameValVO.getColumnDef().getAttribute("other:aggregate"))) {

							if (!ConfigUtil.isEmpty(nameValVO.getColumnDef().getAttribute("other:stringArray")))
							value = toJsonArray(nameValVO.getValue());

							dataType = JsonType.ARRAY;
						}
					} else {
						// A column with a "gid" attribute is a custom field, so it is written
						// under custom_fields/<gid>.
						bodyPath += "custom_fields/" + customField;
						// A value that is midnight as parsed, or midnight after toLocal(), is sent as
						// a plain date. Otherwise it goes to date_time with the original string
						// unchanged.
						if (origDataType == java.sql.Types.TIMESTAMP) {
							DateTimeValue parsedDate = DateTimeValue.parse(nameValVO.getValue(), true);
							if (parsedDate.getHour() == 0 && parsedDate.getMinute() == 0 && parsedDate.getSecond() == 0) {
								bodyPath += "/date";
								value = parsedDate.format(EndpointTable.dateFormat);

							} else {
								DateTimeValue dateTime = parsedDate.toLocal();
								if (dateTime.getHour() == 0 && dateTime.getMinute() == 0 && dateTime.getSecond() == 0) {
									bodyPath += "/date";
									value = dateTime.format(EndpointTable.dateFormat);
								} else {
									bodyPath += "/date_time";
								}
							}
						}
						// An enum value is replaced by the column attribute named "<gid>_<value>".
						// For example, gid G and value High read the attribute "G_High".
						if (ConfigUtil.equalsIgnoreCase(nameValVO.getColumnDef().getAttribute("type"), "enum")) {
							value = nameValVO.getColumnDef().getAttribute(customField + "_" + nameValVO.getValue());
						} else if (ConfigUtil.equalsIgnoreCase(nameValVO.getColumnDef().getAttribute("type"), "multi_enum")) {
							// Each comma-separated value is looked up the same way as for enum,
							// and the results are joined as quoted items. For example, "A,B"
							// becomes ["<G_A>","<G_B>"], and trimEnd removes the trailing comma.
							String[] enumids = ConfigUtil.split(value, ",");
							String enumIdArray = "[";
							for (int en = 0; en < enumids.length; en++) {
								enumIdArray += "\"" + nameValVO.getColumnDef().getAttribute(customField + "_" + enumids[en]) + "\",";
							}
							enumIdArray = ConfigUtil.trimEnd(enumIdArray, ',');
							value = enumIdArray + "]";
							dataType = JsonType.ARRAY;
						}
					}
					batchData.setTyped(bodyPath, value, dataType);
				} else {
					// A temporary equality filter on this column lets prepare build a path that
					// targets the row. The row's method is "put".
					if (ConfigUtil.equalsIgnoreCase(operationType, "update")) {
						TypedValue extFilter = new TypedValue(ConnectionStringParser.mapSqlType(columnDef.getSqlType()), columnValue);
						// create filter for update
						ColumnExpression parentExpression = new ColumnExpression(columnNameType, extFilter);
						Condition qualFilter = new Condition(parentExpression, Operator.EQUAL, extFilter);
						// The filter is taken off the shared statement once the path is built, so
						// later rows do not see it.
						statement.getFilters().add(qualFilter);
						queryBuilder.prepare();
						batchData.setTyped("/json[" + i + "]/method", "put", dataType);
						batchData.setTyped("/json[" + i + "]/relative_path", queryBuilder.getUrl(), dataType);
						statement.getFilters().remove(qualFilter);
					} else if (ConfigUtil.equalsIgnoreCase(operationType, "delete")) {
						TypedValue extFilter = new TypedValue(ConnectionStringParser.mapSqlType(columnDef.getSqlType()), columnValue);
						// create filter for delete
						ColumnExpression parentExpression = new ColumnExpression(columnNameType, extFilter);
						Condition qualFilter = new Condition(parentExpression, Operator.EQUAL, extFilter);
						statement.getFilters().add(qualFilter);
						queryBuilder.prepare();
						// Unlike update, delete also calls buildUrl before reading the URL.
						queryBuilder.buildUrl();

						// This assigns the shared httpMethod field, so "post" stays in effect for
						// later rows and later requests.
						if(ConfigUtil.toBoolean(tableDef.getAttribute("other:postdelete"),false)) {
							httpMethod = "post";
						}

						// Update uses dataType instead, which is always STRING on this branch.
						batchData.setTyped("/json[" + i + "]/method", httpMethod, JsonType.STRING);
						batchData.setTyped("/json[" + i + "]/relative_path", queryBuilder.getUrl(), JsonType.STRING);
						statement.getFilters().remove(qualFilter);
					}
				}
			}
			// An insert gets its path once per row, after all its columns have filled the
			// criteria. Its method is always "post".
			if (ConfigUtil.equalsIgnoreCase(operationType, "insert")) {
				queryBuilder.prepare();
				queryBuilder.buildUrl();
				batchData.setTyped("/json[" + i + "]/method", "post", JsonType.STRING);
				batchData.setTyped("/json[" + i + "]/relative_path", queryBuilder.getUrl(), JsonType.STRING);
			}
			i++;
			// A full batch is stored, and the builder is cleared so the next row starts again at
			// /json[0].
			if (i == batchSize) {
				batchRequests.add(batchData.toString());
				batchData.clear();
				i = 0;
			}
		}
		// Stores the last, partly filled batch. When the row count is an exact multiple of
		// batchSize, nothing is added here.
		if (i > 0) {
			batchRequests.add(batchData.toString());
		}
		return batchRequests;
	}

	/**
	 * Returns true when any DELETE endpoint template for the table contains "{<column in lower
	 * case>}". With no endpoints it returns false.
	 */
	private boolean hasOptionTag(String pTableName, String pColumnName) throws ScriptException
	{
		boolean isTagExists = false;
		String connStr = statement.getConnectionString();
		String[] endpoints = EndpointTable.endpointsFor(pTableName, "DELETE");
		for(String endpoint: endpoints){
			if(ConfigUtil.contains(endpoint, "{"+pColumnName.toLowerCase()+"}", true)){
				isTagExists=true;
				break;
			}
		}
		return isTagExists;
	}

	/**
	 * Builds one body under /json/data/ from every criterion, using the same column mapping as
	 * buildBatchRequests but without a method or path. URL-parameter criteria are left out. Field
	 * order follows Hashtable key enumeration, which is not fixed.
	 */
	public String buildJsonData(String operationType) throws ScriptException {
		Hashtable searchCriteria = queryBuilder.getCriteria();
		JsonBuilder batchData = new JsonBuilder();
		for (Enumeration e = searchCriteria.keys(); e.hasMoreElements();) {
			String bodyPath = "/json/data" + "/";
			NameValue nvVO = queryBuilder.getCriteria().get(e.nextElement());
			int dataType = JsonType.STRING;
			int origDataType = nvVO.getColumnDef().getSqlType();
			String bodyJson = nvVO.getValue();
			if (!ConfigUtil.toBoolean(nvVO.getColumnDef().getAttribute("other:urlparam"), false)) {
				String bodyKey = nvVO.getColumnDef().getAttribute("other:" + operationType);
				if (ConfigUtil.isEmpty(bodyKey)) {
					throw ErrorFactory.create(393220, "The column [{0}] could not be {1}.", nvVO.getName(), ConfigUtil.equalsIgnoreCase(operationType, "insert") ? "inserted" : "updated");
				}
				String customField = nvVO.getColumnDef().getAttribute("gid");
				if (ConfigUtil.isEmpty(customField)) {
					bodyPath += bodyKey;
					if (!ConfigUtil.isEmpty(nvVO.getColumnDef().getAttribute("other:aggregate"))) {
						if (!ConfigUtil.isEmpty(nvVO.getColumnDef().getAttribute("other:stringArray")))
							bodyJson = toJsonArray(nvVO.getValue());
						dataType = JsonType.ARRAY;
					}
				} else {
					bodyPath += "custom_fields/" + customField;
					if (origDataType == java.sql.Types.TIMESTAMP) {
						DateTimeValue parsedDate = DateTimeValue.parse(nvVO.getValue(), true);
						if (parsedDate.getHour() == 0 && parsedDate.getMinute() == 0 && parsedDate.getSecond() == 0) {
							bodyPath += "/date";
							bodyJson = parsedDate.format(EndpointTable.dateFormat);

						} else {
							DateTimeValue dateTime = parsedDate.toLocal();
							if (dateTime.getHour() == 0 && dateTime.getMinute() == 0 && dateTime.getSecond() == 0) {
								bodyPath += "/date";
								bodyJson = dateTime.format(EndpointTable.dateFormat);
							} else {
								bodyPath += "/date_time";
							}
						}
					}
					if (ConfigUtil.equalsIgnoreCase(nvVO.getColumnDef().getAttribute("type"), "enum")) {
						bodyJson = nvVO.getColumnDef().getAttribute(customField + "_" + nvVO.getValue());
					} else if (ConfigUtil.equalsIgnoreCase(nvVO.getColumnDef().getAttribute("type"), "multi_enum")) {
						String[] enumids = ConfigUtil.split(bodyJson, ",");
						String enumIdArray = "[";
						for (int en = 0; en < enumids.length; en++) {
							enumIdArray += "\"" + nvVO.getColumnDef().getAttribute(customField + "_" + enumids[en]) + "\",";
						}
						enumIdArray = ConfigUtil.trimEnd(enumIdArray, ',');
						bodyJson = enumIdArray + "]";
						dataType = JsonType.ARRAY;
					}
				}
				batchData.setTyped(bodyPath, bodyJson, dataType);
			}
		}
		return batchData.toString();
	}

	//Converts string to JSON array which is comma separated
	private String toJsonArray(String pString) {
		// For example, "a,b" gives ["a","b"]. The values are wrapped in quotes as they are, and
		// setLength drops the last comma.
		String[] array = ConfigUtil.split(pString, ",");
		StringBuilder arrayData =  new StringBuilder();
		arrayData.append("[");
		for(String arrayValue: array){
			arrayData.append("\"").append(arrayValue).append("\",");
		}
		arrayData.setLength(arrayData.length() - 1);
		arrayData.append("]");
		return arrayData.toString();
	}

	/**
	 * Does nothing until createComponents has set responseParser. It copies the url, rootPath and
	 * httpMethod fields that sendBatches sets onto the request before running it.
	 */
	public void flushBatch(UrlDefinition pUrlDef) throws ScriptException {
		if (responseParser != null) {
			request.setUrl(url);
			request.setRootPath(rootPath);
			request.setMethod(httpMethod);
			execute(responseParser, requestParams, pUrlDef, request);
		}
	}

	/**
	 * Adds exactly one record for each response node. A node counts as failed only when
	 * status_code is not "200" and body_data_gid is empty.
	 */
	public void collectBatchResult(Vector<ResponseNode> pRecordList, ResponseNode reponseNode) throws ScriptException {
		ResponseNode recordNode = client.newNode();
		String[] errorMessages = reponseNode.findKeys("body_errors_*_message");

		//Reason := body_errors_* has many messages, Need to capture the proper message and send out
		if(!ConfigUtil.equalsIgnoreCase(reponseNode.get("status_code"), "200") && ConfigUtil.isEmpty(reponseNode.get("body_data_gid"))){
			for(String errorMessage:errorMessages) {
				// When several messages are non-empty, the last one overwrites ErrorMessage. When
				// none are, the record is added with no fields.
				if(!ConfigUtil.isEmpty(reponseNode.get(errorMessage)) ) {
					recordNode.set("Success", "false");
					recordNode.set("ErrorMessage", reponseNode.get(errorMessage));
				}
			}
		} else {
			// A node counts as a success even with a non-200 status if it carries a gid. For
			// example, status 201 with a gid gives Success true and that id.
			recordNode.set("Success", "true");
			recordNode.set("id", reponseNode.get("body_data_gid"));
		}
		pRecordList.add(recordNode);
	}

	public void sendBatches(ArrayList<String> batchData, UrlDefinition pUrlDef) throws ScriptException {

		JsonBuilder jsonData = new JsonBuilder();
		// Each batch string is placed as the "actions" value, and responses are read from the root
		// path "/json/data".
		StringBuilder jsonPath =  new StringBuilder("/json/data/actions");
		rootPath = "/json/data";
		for (int iter = 0; iter < batchData.size(); iter++) {
			jsonData.set(jsonPath.toString(), batchData.get(iter));
			url = "https://app.asana.com/api/1.0/batch";
			httpMethod  = "post";
			// The body holds only the current batch, because jsonData is cleared at the end of
			// each pass.
			request.setBody(jsonData.toString());
			if(iter != batchData.size()-1) {
				flushBatch(pUrlDef);
			}
			jsonData.clear();
		}
	}
}
