/*
 * A serializable holder for the signed-in user's profile, credentials and login state. It is read
 * and written through plain getter/setter pairs with no validation. Every string field starts
 * empty, the booleans start false and the role starts at 0, so getters return non-null values
 * until a setter stores null. HakkaRadioApp keeps the instance it loads at startup.
 */
package tw.com.fm971.hakka.entities;

import java.io.Serializable;

public class UserSetting implements Serializable{
	/**
	 * Fixed so that Java serialization checks this value instead of a computed one. Changing it
	 * makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 46543448L;
	/** 判別是否登入 */
	private boolean _IsLogin = false;
	
	/** 暱稱 */
	private String _NickName = "";
	
	/** 頭像 */
	private String _Avater = "";
	
	/** 用戶帳號 */
	private String _Account = "";
	
	/** 密碼 */
	private String _Pwd = "";

	/** 身分 */ 
	private int _Role = 0;
	
	/** 電話 */ 
	private String _Mobile = "";
	
	/** 信箱 */ 
	private String _Email = "";
	
	/** 最後登入時間 */ 
	private String _LastLoginDate = "";

	/** 登入Token */ 
	private String _Token = "";
	
	/**驗證 UserId*/
	private String _UserId = "";
	
	/** 驗證碼 */ 
	private String _AuthCode = "";
	
	/** 是否FB登入 */
	private boolean _IsFbLogin = false;
	
	public UserSetting()
	{
		// Calls Object's constructor, so all initial state comes from the field initializers.
		super();
	}

	public void SetAvater(String _Avater) {
		this._Avater = _Avater;
	}

	public String GetAvater() {
		return _Avater;
	}

	public void SetMobile(String _Mobile) {
		this._Mobile = _Mobile;
	}

	public String GetMobile() {
		return _Mobile;
	}

	public void SetEmail(String _Email) {
		this._Email = _Email;
	}

	public String GetEmail() {
		return _Email;
	}

	public void SetNickName(String _NickName) {
		this._NickName = _NickName;
	}

	public String GetNickName() {
		return _NickName;
	}

	public void SetAccount(String _Account) {
		this._Account = _Account;
	}

	public String GetAccount() {
		return _Account;
	}

	public void SetPwd(String _Pwd) {
		this._Pwd = _Pwd;
	}

	public String GetPwd() {
		return _Pwd;
	}

	public void SetIsLogin(boolean _IsLogin) {
		this._IsLogin = _IsLogin;
	}

	public boolean GetIsLogin() {
		return _IsLogin;
	}

	public void SetRole(int _Role ){
		this._Role = _Role ;
	}
	public int GetRole(){
		return _Role;
	}
	
	public void SetLastLoginDate(String _LastLoginDate ){
		this._LastLoginDate = _LastLoginDate ;
	}
	public String GetLastLoginDate(){
		return _LastLoginDate;
	}

	public void SetToken(String Token){
		this._Token = Token ;
	}
	public String GetToken(){
		return _Token;
	}

	public void SetUserId(String UserId){
		this._UserId = UserId ;
	}
	public String GetUserId(){
		return _UserId;
	}

	public void SetAuthCode(String AuthCode){
		this._AuthCode = AuthCode ;
	}
	public String GetAuthCode(){
		return _AuthCode;
	}

	public void SetIsFbLogin(boolean IsFbLogin){
		this._IsFbLogin = IsFbLogin ;
	}
	public boolean GetIsFbLogin(){
		return _IsFbLogin;
	}

}
