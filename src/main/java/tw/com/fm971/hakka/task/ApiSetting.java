/*
 * Holds host and page address strings in one shared instance, created on the first getInstance
 * call.
 */
package tw.com.fm971.hakka.task;

public class ApiSetting {
	
	private String ApiHost="";
	public String ImgHost ="";
	public String FbFansPageUrl =  "https://m.facebook.com/ExampleStation";
	public String FbFansPage104_1Url = "https://m.facebook.com/ExampleStation";
	public String About = "http://www.station.example/app/about.php";
	
	private static ApiSetting Instance;
	public static ApiSetting getInstance(){
		if(Instance==null)Instance = new ApiSetting();
		return Instance;
	}

}
