/*
 * An immutable pairing of a string key with a Bitmap, both set at construction and exposed only
 * through getters.
 */
package tw.com.fm971.hakka.entities;

import android.graphics.Bitmap;

public class PairFileData {  
    private String Key;  
    private Bitmap Value;  
    public PairFileData(String Key,Bitmap Value)  
    {  
        this.Key = Key;  
        this.Value = Value;  
    }  
    
    public String GetKey(){  
        return Key;  
    }  
    public Bitmap GetValue(){  
        return Value;  
    }  
}
