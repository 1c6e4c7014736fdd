/*
 * A key/value string pair fixed at construction. An optional object and a file can be attached
 * later through setters, and both stay null until set. SpinnerData matches these pairs by key or
 * value.
 */
package tw.com.fm971.hakka.entities;

import java.io.File;

public class PairData {
    private String Key;
    private String Value;
    private Object Other;
    private File _File;
    
    public PairData(String Key,String Value)
    {
    	this.Key = Key;
    	this.Value = Value;
    }
    
    public void SetOther(Object OP){
    	Other =OP;
    }
    public void SetFile(File Fi){
    	_File =Fi;
    }
    
    public String GetKey(){
    	return Key;
    }
    public String GetValue(){
    	return Value;
    }
    
    public Object GetOther(){
    	return Other;
    }
    
    public File GetFile(){
    	return _File;
    }
}
