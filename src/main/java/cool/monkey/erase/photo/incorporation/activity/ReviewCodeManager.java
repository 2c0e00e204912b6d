/*
 * Decides whether the app counts as unlocked, from three sources: local review codes that map to
 * fixed limit timestamps, a server-checked value pair kept in shared preferences, and a list of
 * device ids. applyReviewCode and verifyRemoteCode write to the "NewsPrefs" preferences, and
 * isTrialActive and isCodeEntered read the same keys back, so the key names must stay in step.
 * Code matching and value checks are delegated to TouchRetouchLib calls.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.advasoft.touchretouch.TouchRetouchLib;

import cool.monkey.erase.photo.incorporation.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReviewCodeManager {

    private static final boolean debugEnabled = false;
    
    /**
     * Ids that isAuthorizedDevice compares against the device's ANDROID_ID.
     */
    private static final String[] authorizedDeviceIds = {
           "c08a23085f06bb5a"
    };
    
    /**
     * Epoch-millisecond limits, kept as strings and parsed with Long.parseLong when a code
     * matches.
     */
    private static String julyLimitDate = "1309467600000";
    private static String juneLimitDate = "1308085200000";
    
    /**
     * Seeds for accepted codes: the code a user enters is not the seed itself but part of an MD5
     * hex string built from it, as computed in getLimitDate.
     */
    private static final String[] julyCodes = {
       "July1", "July2", "July3", "July4", "July5", "July6","July7", "July8", "July9", "July10"
   };
   
   private static final String[] juneCodes = {
       "June1", "June2", "June3", "June4", "June5", "June6","June7", "June8", "June9", "June10", 
       "June11", "June12", "June13", "June14"
   };
   
   /**
    * Opens the URL and parses the whole response body as a DOM document, closing the stream even
    * if parsing throws; network and parse errors go to the caller.
    */
   public static Document fetchXml(String url) 
   throws IOException, ParserConfigurationException, SAXException 
   { 
      URL xmlUrl = new URL(url); 
      URLConnection connection = xmlUrl.openConnection(); 
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
      DocumentBuilder delegate = factory.newDocumentBuilder(); 
      InputStream input = null; 
      try 
      { 
         input = connection.getInputStream(); 
         Document document = delegate.parse(input); 
         return document; 
      } 
      finally 
      { 
         if (input != null) { 
        	  input.close(); 
         } 
      } 
   } 
   
   /**
    * Returns false on every call.
    */
   public static boolean isLicensed() {
      return false;
   }
   
   public static boolean isDeviceAuthorized(Context context) {
      boolean isAuthorized = false;
      final String deviceId = android.provider.Settings.Secure.getString(
            context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

      isAuthorized = isAuthorizedDevice(deviceId);
      
      return isAuthorized;
   }
   
   /**
    * Accepts a code only if it maps to a limit timestamp later than now; a code in neither list
    * maps to 0 and is rejected. On success the trimmed code is saved as pref_review_code, which
    * isTrialActive reads later.
    */
   public static boolean applyReviewCode(CharSequence charSequence, Context context) {
      boolean correctcode = false;
      
      AppLog.log("Touch and Retouch","Review code = "+charSequence.toString());
      
       
       long limitDate = getLimitDate(charSequence.toString().trim()); 
       
       AppLog.log("Touch and Retouch","limitDate = "+limitDate);
       
       if ( limitDate > System.currentTimeMillis() ) {
          AppLog.log("Touch and Retouch","Review Code is correct!!!");
          SharedPreferences settings;
          SharedPreferences.Editor editor;

          settings = context.getSharedPreferences("NewsPrefs", 0);
          editor = settings.edit();
          editor.putString("pref_review_code", charSequence.toString().trim());
          editor.commit();
          correctcode = true;   
       }
       
       return correctcode;
   }
   
 /**
  * Hex-encodes the MD5 digest of the string's bytes in the platform default charset, appending
  * each byte as Integer.toHexString of its unsigned value, so 0x0A gives "a" and 0xF3 gives "f3".
  * Returns an empty string if MD5 is unavailable.
  */
 public static String md5(String s){
    final MessageDigest digest;
    final String MD5 = "MD5";
    try {
       digest = MessageDigest.getInstance(MD5);
       digest.update(s.getBytes());
       byte[] messageDigest = digest.digest();
       StringBuffer hexString = new StringBuffer();
       for (byte aMessageDigest : messageDigest) {
            hexString.append(Integer.toHexString(0xFF & aMessageDigest));
       }
       return hexString.toString();
    } catch (NoSuchAlgorithmException e) {
       e.printStackTrace();
    }
    return "";
 }
   
   /**
    * The trial stays active unless both checks fail: CheckReviewCode rejects the stored value
    * pair, and the stored review code's limit timestamp is already past. A code matching neither
    * list yields limit 0, which is always past. The stored values default to "0" and go through
    * Integer.parseInt, so they must be integer strings.
    */
   public static boolean isTrialActive(Context context)
   {
      long limitDate; 
      boolean isTrialActive = true;
      final long curTime = System.currentTimeMillis();
      SharedPreferences settings;
      String value1;
      String value2;
    
      settings = context.getSharedPreferences("NewsPrefs", 0);
      
      value1 = settings.getString("pref_value1", "0");
      value2 = settings.getString("pref_value2", "0");
      
      if (!TouchRetouchLib.CheckReviewCode(Integer.parseInt(value1), Integer.parseInt(value2))) {
         limitDate = getLimitDate(settings.getString("pref_review_code", "0"));
         AppLog.log("Touch and Retouch", "limitDate = " + limitDate + " curTime = " + curTime);
         if (limitDate - curTime < 0L) {
            AppLog.log("Touch and Retouch", "limitDate-curTime < 0");
            isTrialActive = false;
         } else {
            AppLog.log("Touch and Retouch", "limitDate-curTime > 0");
         }
      }
      
      return isTrialActive;
   }
   
   /**
    * Sends the entered code, a generated value and the ANDROID_ID as query parameters to the
    * promo-code URL and reads the integer in the first result element. If CompareValues accepts
    * it, the generated value is stored as pref_value1 and the server result as pref_value2 for
    * isTrialActive. A reply with no result element, or with non-numeric text in it, throws.
    */
   public static boolean verifyRemoteCode(CharSequence charSequence, Context context) 
   throws IOException, ParserConfigurationException, SAXException
   {
      Document doc;
      NodeList listOfCategories;
      boolean correctcode = false;
      final String deviceId = android.provider.Settings.Secure.getString(
            context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
      
      // Named value2 here but stored under pref_value1, the first argument isTrialActive passes
      // back to CheckReviewCode.
      int value2 = TouchRetouchLib.GenValue1();      
      AppLog.log("Touch and Retouch", "value2 = " + value2);
      // Only the code is URL-encoded; the int value and the device id are appended as they are.
      doc = fetchXml(context.getString(R.string.promo_codes_url) + "?value1=" + URLEncoder.encode(String.valueOf(charSequence), "UTF-8") + "&value2=" + value2 + "&value3=" + deviceId );
      listOfCategories = doc.getElementsByTagName("result");
      int serverResult = Integer.parseInt(listOfCategories.item(0).getFirstChild().getNodeValue());
      
      AppLog.log("Touch and Retouch", "result get from Yarynka = " + serverResult);
      
      if ( TouchRetouchLib.CompareValues(serverResult) ) {
            AppLog.log("Touch and Retouch","Review Code is correct!!!");
           SharedPreferences settings;
           SharedPreferences.Editor editor;
           
           settings = context.getSharedPreferences("NewsPrefs", 0);
           
           editor = settings.edit();
           
           editor.putString("pref_value1", (new Integer(value2)).toString());
           editor.putString("pref_value2", (new Integer(serverResult)).toString());
           
           // A failed commit is only logged, and the method still returns true.
           boolean commited = false;
           commited = editor.commit();
           
           if (!commited)
              AppLog.log("Touch and Retouch","can't commit!");
           
           correctcode = true; 
         }
      
      return correctcode;
   }

   public static boolean isCodeEntered(Context context) {
      boolean isCodeEntered = false; 

      // Reads pref_value1, which only verifyRemoteCode writes; the default "0" stands for no code
      // entered.
      SharedPreferences settings = context.getSharedPreferences("NewsPrefs", 0);
      String value1 = settings.getString("pref_value1", "0");

      if (value1 == "0") {
         AppLog.log("Touch and Retouch","reviewCode == 0!");
      }
      else {
         AppLog.log("Touch and Retouch","Code is already entered!");
         isCodeEntered = true;
      }
      
      return isCodeEntered;
   }
   
   /**
    * Stops at the first id that TouchRetouchLib.compare accepts after both sides are trimmed; a
    * null ANDROID_ID throws on trim.
    */
   private static boolean isAuthorizedDevice(String deviceId) {
      boolean isAuthorized = false;
      
      for(int i=0; i<authorizedDeviceIds.length; i++) {
         AppLog.log("touchretouch1", "deviceId = " + deviceId);
         AppLog.log("touchretouch1", "adevceId = " + authorizedDeviceIds[i] );
         if (TouchRetouchLib.compare(deviceId.trim(), (authorizedDeviceIds[i]).trim())) {
            AppLog.log("touchretouch1", "return true");
            isAuthorized =  true;
            break;
         }
      }
      
      return isAuthorized; 
   }
   
   /**
    * Checks June codes before July and returns the limit of the first match. For each seed it
    * takes the MD5 hex string of the seed plus two fixed suffixes and compares the part from index
    * 24 onward, which for a 32-character string is its last 8 characters, with the given code. No
    * match returns 0, which callers treat as expired.
    */
   private static long getLimitDate(String reviewCode) {
      // Check June first
      for(int i=0; i<juneCodes.length; i++) {
         // Logs each expected code value before comparing it.
         AppLog.log("Touch and Retouch", md5(juneCodes[i] + (String)"examplecorp" +  (String)"Touch and Retouch").substring(24));
         if (TouchRetouchLib.compare(reviewCode, md5(juneCodes[i] + (String)"examplecorp" +  (String)"Touch and Retouch").substring(24))) {
            return Long.parseLong(juneLimitDate);
         }
      }
      
      //Check if code belong to July
      for(String c : julyCodes) {
         if (TouchRetouchLib.compare(reviewCode,  md5(c + (String)"examplecorp" +  (String)"Touch and Retouch").substring(24))) {
            return Long.parseLong(julyLimitDate);
         }
      }
      return 0L;
  }
   
}
