/*
 * Keeps a fixed pool of HTTP clients, built from the "maxconnectionnumber", "timeout" and "port"
 * settings and numbered by their list position. getConnection returns the first client not marked
 * busy, or cycles through the pool when every client is busy. Callers set and clear the busy flag
 * themselves. The manager also holds the session id, and once an id is stored it points the other
 * clients at the cookie store of the client that received it.
 */
package com.norlefen.feelit.environment.communication.connection;

import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.exceptions.CommunicationException;

import java.util.ArrayList;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.CookieSpecRegistry;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientManager {
	private static HttpClientManager INSTANCE = null;
	private ArrayList<MyHttpClient> clients;
	private int lastSelectedConnection;
	private static final String TAG="ClientMAganger";
	private String JSESSIONID =null;
	public HttpClientManager() {
		clients=new ArrayList<MyHttpClient>();
		 try {

               MyHttpClient newClient;
               // The setting is parsed again on each pass. A failure in newClient ends the loop
               // and keeps only the clients built so far.
               for(int i=0;
            		   i<Integer.parseInt(Enviroment.settings.get("maxconnectionnumber"));
                       i++) {

                            newClient=newClient();
                            // Ids match list positions, which getConnection relies on when it uses
                            // an id as a list index.
                            newClient.setId(i);
                            clients.add(newClient);
                    }
       
        } catch (CommunicationException e1) {

                    e1.printStackTrace();  
             }
	}
	
	/**
	 * @return singleton instance
	 */
	public static HttpClientManager getInstance() {
			if(INSTANCE==null) {
				INSTANCE=new HttpClientManager();
			}

			return INSTANCE;

	}
	
	
	/**
	 * Finds an HTTP client that is not in use anymore
	 * and returns that client.
	 */
	public MyHttpClient getConnection() {
        MyHttpClient ret=null;
        // The scan starts at index 0 each time, so lower ids are preferred while they are free.
        for (MyHttpClient c:clients) {
                if(!c.isBusy()) {
                        ret=c;
                        // Remembering the id lets the busy fallback continue from the most recent
                        // choice.
                        lastSelectedConnection=c.getId();
                       
                        return ret;
                }
        }

        //If all the connections are busy,
        //re-use a busy one in round-robin order.
   
        lastSelectedConnection=(lastSelectedConnection+1)%Integer.parseInt(Enviroment.settings.get("maxconnectionnumber"));
        // With 3 clients and a last id of 2, (2+1)%3 gives 0, so client 0 is handed out even
        // though it is busy. The setting must be above zero, because it is the divisor.
        ret=clients.get(lastSelectedConnection);
 

        return ret;


	}
	
	public MyHttpClient newClient() throws CommunicationException   {

        try {
                    final HttpParams httpParameters = new BasicHttpParams();
                    
                    // The same "timeout" setting, read as milliseconds, is used for both the
                    // connect timeout and the socket timeout.
                    HttpConnectionParams.setConnectionTimeout(httpParameters, Integer.valueOf(Enviroment.settings.get("timeout")));
                    int timeoutSocket = Integer.valueOf(Enviroment.settings.get("timeout"));
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                    int port = Integer.valueOf(Enviroment.connetionParameters.get("port"));
                    
                    MyHttpClient client = new MyHttpClient(httpParameters,Enviroment.getContext() , port); 
                    client.setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy());
                    
                    return client;              	
            }

        catch (NumberFormatException ex) {

                    // A non-numeric timeout or port is reported as a CommunicationException.
                    CommunicationException ce = new CommunicationException();
                    ce.setUserMessage("NumberFormatException");
                    throw ce;

             }  
	}

	public String getJSESSIONID() {
		return JSESSIONID;
	}

	public void setJSESSIONID(CookieStore _cStore, CookieSpecRegistry _cSpec, int _id ,String _ssid) {
		JSESSIONID = _ssid;
		
		for(MyHttpClient client : clients) {
			// The client that received the cookie keeps its own store, and every other client is
			// given that store and its cookie specs.
			if(client.getId()!=_id) {
				client.setCookieStore(_cStore);
				client.setCookieSpecs(_cSpec);
			}
		}
	}

}
