package com.fensalio.tcs.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fensalio.tcs.R;
import com.fensalio.tcs.interfaces.ServiceCallInterface;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * <h1>Light-weight standalone framework for interface request and response</h1>
 * ServiceCalls is a service class to perform the server calls.Programmer can call POST and GET service methods with few lines of code.
 * Service class extends Async task for provision of background processing. and have provision for JSON
 *
 */
public class ServiceCalls extends AsyncTask<Integer, Void, Bundle>
{
    /*************************************** Initialize class variables *****************************************/
    // common, non-static field, and need not be singleton.
    String mUserId;
    String mPassword;
    ProgressDialog mBar;
    String mUrl;

    // timeout constant
    static final int mTimeOutConn = 100000;
    static final int mTimeOutConn_Upload = 100000;
    static final int mTimeOutSocket = 150000;
    static final int mTimeOutSocket_upload = 180000;
    //request params
    String mJson;

    final String mCompleteUrl;

    // Every server type resolves to the same base url
    public static String getServerUrl(int serverType) {
        String serverUrl = null;
        switch (serverType) {
            default:
                serverUrl = withServer(mHUrl);
                break;
        }
        return serverUrl;
    }

    // The tcs.server system property (scheme://host:port), when set, takes the place of an address's scheme, host and port
    public static String withServer(String url) {
        String server = System.getProperty("tcs.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    //  Context of activity
    Context mcontext;

    public class ServiceCallReturnType {
        public static final String RESPONSE = "RESPONSE";
        public static final String MESSAGE = "MESSAGE";
        public static final String UPLOAD_MESSAGE = "UPLOAD_MESSAGE";
    }

    public class ServerCallType {
        public static final int POST = 1;
        public static final int GET = 2;
        public static final int UPLOAD = 4;
        public static final int POST_UPLOAD = 5;
        public static final int GET_UPLOAD = 6;
    }

    public class ServerURLType {
        public static final int FENSALIO = 1;
    }

    private static final String mHUrl = "https://api.example/api/";
    ServiceCallInterface regInterfaceObj;
    SharedPreferences pref;
    private String tag;
    ArrayList<String> arrJobPicName;

    // Constructor for 2 param
    public ServiceCalls(Context context, ServiceCallInterface
            regInterface, String url, int serverUrlType) {
        this(context, regInterface, url, null, serverUrlType, false);
    }

    // Constructor for 2 param
    public ServiceCalls(Context context, ServiceCallInterface
            regInterface, String url, int serverUrlType, boolean createProDialog) {
        this(context, regInterface, url, null, serverUrlType, createProDialog);
    }

    // Constructor for 3 param
    public ServiceCalls(Context context, ServiceCallInterface regInterface, String url, String jSon, int serverUrlType, boolean createProDialog) {

        switch (serverUrlType) {
            case ServerURLType.FENSALIO:
                //If given url is complete url take it
                if (url.contains("http://") || url.contains("https://"))
                    mCompleteUrl = withServer(url);
                else
                    // Create complete url by appending given url with Base url
                    mCompleteUrl = ServiceCalls.getServerUrl(ServerURLType.FENSALIO) + url;
                break;
            default:
                //If given url is complete url take it
                if (url.contains("http://") || url.contains("https://"))
                    mCompleteUrl = withServer(url);
                else
                    // Create complete url by appending given url with Base url
                    mCompleteUrl = ServiceCalls.getServerUrl(ServerURLType.FENSALIO) + url;
                break;
        }
        tag = context.getString(R.string.app_name);
        // Interface to access the methods for post or get execution
        regInterfaceObj = regInterface;
        // Initialize variables
        mJson = jSon;
        mcontext = context;
        mUrl = url;

        if (createProDialog) {
            // Progress dialog shown while the call runs
            if (mBar != null)
                mBar = null;
            mBar = new ProgressDialog(context);

            if (mBar.isShowing()) {
                mBar.dismiss();

            }
            if (TextUtils.isEmpty(jSon)) {

            } else {

            }
        }
    }

    // before background service call showing the progress dialogue to user
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // create shared preference object
        pref = PreferenceManager.getDefaultSharedPreferences(mcontext);
        // Display the progress dialogue with appropriate message
        Boolean is_Bar_Showing = pref.getBoolean("is_bar_showing", false);
        if (mBar != null && is_Bar_Showing!=true) {
            mBar.setMessage("Loading depends on your connection speed.");
            mBar.setCancelable(false);
            mBar.show();
        }
    }


    @Override
    protected void onProgressUpdate(Void... unsued) {
        super.onProgressUpdate(unsued);

    }

    // do in background to process the task
    @Override
    protected Bundle doInBackground(Integer... params) {
        Bundle bundle = new Bundle();
        int callType = params[0];
        HttpClient httpClient = null;
        HttpRequestBase request = null;

        //Create http clients and pramters
        try {
            // HttpClient instantiation
            HttpParams httpParameters = getHTTPParams(callType);
            // create HTTP Client
            httpClient = new DefaultHttpClient(httpParameters);
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString(ServiceCallReturnType.MESSAGE, "Internet Connectivity issue, Please retry!");
            return bundle;
        }

        // Create request object according to type
        HttpResponse httpResponse = null;
        try {
            // creates a service request & response Object; POST types send the JSON body
            switch (callType) {
                case ServerCallType.POST:
                case ServerCallType.POST_UPLOAD:
                    HttpPost httppost = new HttpPost(mCompleteUrl);
                    httppost.setHeader("Content-type", "application/json");
                    if (mJson != null)
                        httppost.setEntity(new StringEntity(mJson, "UTF-8"));
                    request = httppost;
                    break;
                case ServerCallType.GET:
                case ServerCallType.GET_UPLOAD:
                    request = new HttpGet(mCompleteUrl);
                    break;
            }
            // Execute request
            httpResponse = httpClient.execute(request);
            // Take/fetch the response and convert to string response
            String jsonresponse = EntityUtils.toString(httpResponse.getEntity()).replace("\"[", "[").replace("]\"", "]").replace("\"{", "{").replace("}\"", "}");
            // Fill the server call result in the bundle
            bundle.putString(ServiceCallReturnType.RESPONSE, jsonresponse);
            if (jsonresponse.contains("DOCTYPE")) {
                bundle.putString(ServiceCallReturnType.MESSAGE, "FAIL");
            } else
                bundle.putString(ServiceCallReturnType.MESSAGE, "OK");
            return bundle;
        } catch (Exception e) {
            // Catch exception and assign exception statement to bundle
            e.printStackTrace();
            bundle.putString(ServiceCallReturnType.MESSAGE, "Internet Connectivity issue, Please retry!");
            return bundle;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    // Create and return the http parameters acording to request method
    private HttpParams getHTTPParams(int callType) {
        HttpParams httpParemeters = new BasicHttpParams();

        switch (callType) {
            case ServerCallType.POST:
            case ServerCallType.GET:
            case ServerCallType.POST_UPLOAD:
            case ServerCallType.GET_UPLOAD:
                HttpConnectionParams.setConnectionTimeout(httpParemeters, mTimeOutConn);
                HttpConnectionParams.setSoTimeout(httpParemeters, mTimeOutSocket);
                break;

            //Upload related parameters
            case ServerCallType.UPLOAD:
                HttpConnectionParams.setConnectionTimeout(httpParemeters, mTimeOutConn);
                HttpConnectionParams.setSoTimeout(httpParemeters, mTimeOutSocket);
                break;

            default:
                HttpConnectionParams.setConnectionTimeout(httpParemeters, mTimeOutConn);
                HttpConnectionParams.setSoTimeout(httpParemeters, mTimeOutSocket);
                break;
        }
        return httpParemeters;
    }

    @Override
    protected void onPostExecute(Bundle result) {

        super.onPostExecute(result);
        if (mBar != null && mBar.isShowing()) {
            mBar.dismiss();
        }
        // create shared preference object
        pref = PreferenceManager.getDefaultSharedPreferences(mcontext);
        //Initialise the editor variable
        SharedPreferences.Editor editor = pref.edit();
        //Set the appropriate value to be stored
        editor.remove("is_bar_showing");
        editor.commit();
        if (result.containsKey(ServiceCallReturnType.RESPONSE)) {
        }
        regInterfaceObj.onCallComplete(result);

    }


    /**
     * Call this method when additional thread do not need to be created
     * It will act as a normal java method, Not a background AsyncTask.
     * You can call it as you call any other java method
     *
     * @return Bundle
     */
    public Bundle postWithOutAnotherThread(JSONObject json) {
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, mTimeOutConn);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, mTimeOutSocket);

        HttpClient client = null;
        HttpPost request = null;
        Bundle bundle = new Bundle(2);

        try {
            client = new DefaultHttpClient(httpParameters);
            request = new HttpPost(mCompleteUrl);
            request.setHeader("Accept",
                    "application/json");
            request.setHeader("Content-type",
                    "application/json");
            StringEntity entity = new StringEntity(json.toString());
            request.setEntity(entity);
            HttpResponse response = client.execute(request);
            String jsonresponse = EntityUtils.toString(response.getEntity()).replace("\\", "").replace("\"[", "[").replace("]\"", "]").replace("\"{", "{").replace("}\"", "}");

            bundle.putString(ServiceCallReturnType.RESPONSE, jsonresponse);

            bundle.putString(ServiceCallReturnType.MESSAGE, "OK");

            return bundle;

        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString(ServiceCallReturnType.MESSAGE, "Internet Connectivity issue, Please retry!");
        } finally {
            if (client != null)
                client.getConnectionManager().shutdown();
        }

        return bundle;
    }

    /**
     * Call this method when additional thread do not need to be created
     * It will act as a normal java method, Not a background AsyncTask.
     * You can call it as you call any other java method
     *
     * @return Bundle
     */
    public Bundle getWithOutAnotherThread() {
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, mTimeOutConn);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, mTimeOutSocket);

        HttpClient client = null;
        HttpGet request = null;
        Bundle bundle = new Bundle(2);

        try {
            client = new DefaultHttpClient(httpParameters);
            request = new HttpGet(mCompleteUrl);

            HttpResponse response = client.execute(request);
            String jsonresponse = EntityUtils.toString(response.getEntity()).replace("\\", "").replace("\"[", "[").replace("]\"", "]").replace("\"{", "{").replace("}\"", "}");

            bundle.putString(ServiceCallReturnType.RESPONSE, jsonresponse);

            bundle.putString(ServiceCallReturnType.MESSAGE, "OK");

            return bundle;

        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString(ServiceCallReturnType.MESSAGE, "Exception");
        } finally {
            if (client != null)
                client.getConnectionManager().shutdown();
        }
        return bundle;
    }


}
