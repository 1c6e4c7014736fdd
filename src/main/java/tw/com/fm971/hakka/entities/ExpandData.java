/*
 * An immutable key/value string pair, fixed at construction and readable only through GetKey and
 * GetValue.
 */
package tw.com.fm971.hakka.entities;

public class ExpandData {
    private String _Key;
    private String _Value;

    public ExpandData(String Key,String Value)
    {
    	_Key = Key;
    	_Value = Value;
    }
    
    public String GetKey(){
    	return _Key;
    }
    public String GetValue(){
    	return _Value;
    }
    
}
