/*
 * A value node with a parent, an id, optional attributes, a name and a tag; when no non-empty tag
 * is given, the tag is the next number from a counter shared by all instances.
 */
package BrataVan;

import java.util.Hashtable;

public class TaggedValue {

    private ParentNode parent;
    private final int id;

    private Hashtable<String, Object> attributes;

    /**
     * Next number to hand out as a tag; starts at 1 and is changed only while holding
     * sequenceLock, so concurrent constructors get distinct values.
     */
    private static int sequence = 1;
    private static Object sequenceLock = new Object();


    private String tag = "";

    private String name = "";

    public TaggedValue(ParentNode parent, int id){

        this.parent = parent;
        this.id = id;
        tag = nextSequenceValue();

    }


    public TaggedValue(ParentNode parent, int id, String tag){

        this.parent = parent;
        this.id = id;
        // A null or empty tag falls back to the shared counter, so a given tag and a generated one
        // can coincide.
        if(tag != null && tag.length() > 0) {

            this.tag = tag;

        }else{

            this.tag = nextSequenceValue();

        }

    }


    public TaggedValue(ParentNode parent, int id, String tag, String name){

        this.parent = parent;
        this.id = id;
        this.name = name;

        if(tag != null && tag.length() > 0) {

            this.tag = tag;

        }else{

            this.tag = nextSequenceValue();

        }

    }

    public ParentNode getParent(){

        return this.parent;

    }


    public void setParent(ParentNode parent){

        this.parent = parent;

    }

    public int getId(){

        return this.id;

    }


    public void setAttributes(Hashtable<String, Object> attributes){

        this.attributes = attributes;

    }


    public Hashtable<String, Object> getAttributes(){

        return this.attributes;

    }

    public String getTag(){

        return this.tag;

    }


    public String getName(){

        return this.name;

    }

    /**
     * Get an unique value of this.sequence.
     * @return {key} unique value of this.sequence.
     */
    private String nextSequenceValue() {
        String key;

        synchronized(sequenceLock) {
            key = sequence + "";
            // Wraps before the int maximum: once 0x7ffffffe is handed out, the counter resets to 0
            // and the increment makes the next tag 1, so it never overflows.
            if (sequence >= 0x7ffffffe) {
                sequence = 0;
            }
            sequence++;
        }

        return key;
    }

}
