package Common;

import org.ksoap.ClassMap;
import org.ksoap.SoapObject;
import org.ksoap.transport.HttpTransport;
import org.kxml.PrefixMap;

public class GetSoapObject {
	private HttpTransport transport;
	/**
	 * Default host only. The constructor replaces it with the SystemRecord URL, and being static
	 * the change applies to every instance.
	 */
	private static String host = "www.planner-host.example";
	private static String lannoraNamespace="http://"+host+"/Lannora";
	private static String lannoraServiceUrl="http://"+host+"/cgi-bin/airmetsoap.cgi";
	private static String waypointNamespace="http://"+host+"/Waypoint";
	private static String waypointServiceUrl="http://"+host+"/cgi-bin/waypointsoap.cgi";
	private static String flightPlanNamespace="http://"+host+"/FlightPlan";
	private static String flightPlanServiceUrl="http://"+host+"/cgi-bin/flightplansoap.cgi";
	/**
	 * Static, so these keep the last call's values.
	 */
	private static String serviceUrl;
	private static String namespace;
	private ClassMap classMap;
	private SoapObject soapRequest;
	public static final short LANNORA = 1;
	public static final short WAYPOINT = 2;
	public static final short FLIGHTPLAN = 3;
	private SystemRecord systemRecord = new SystemRecord();
	
	/**
	 * Create a new class for calling the remote service
	 */
	public GetSoapObject() {
		
		host = systemRecord.getURL();
		
	}
	
	/**
	 * Sends a single string as a single property and returns whatever the service produces raw
	 * 
	 * @param requestString Contents of method eg. location of grib file, flight plan leg
	 * @param method Name of method eg. FlightPlan
	 * @param serviceFlag Which service type to call, eg. LANNORA, WAYPOINT, FLIGHTPLAN
	 * @return result of the call, or null if it failed
	 */
	public Object callService(String requestString, String method, short serviceFlag) {
		
		switch (serviceFlag) { 
		
		 case LANNORA: 
			 // Rebuilt on each call because the field initialisers used the default host before
			 // the constructor changed it.
			 lannoraNamespace="http://"+host+"/Lannora";
		  	lannoraServiceUrl  = "http://"+host+"/cgi-bin/airmetsoap.cgi";
		  	
			serviceUrl=lannoraServiceUrl;
			namespace = lannoraNamespace;
		    break; 
		  
		  case WAYPOINT:
				waypointNamespace="http://"+host+"/Waypoint";
			  	waypointServiceUrl  = "http://"+host+"/cgi-bin/waypointsoap.cgi";
		  		
				serviceUrl=waypointServiceUrl;
				namespace = waypointNamespace;
			  
				break;
			  
		  case FLIGHTPLAN:
			  	flightPlanNamespace="http://"+host+"/FlightPlan";
			  	flightPlanServiceUrl  = "http://"+host+"/cgi-bin/flightplansoap.cgi";
		  		
				serviceUrl=flightPlanServiceUrl;
				namespace = flightPlanNamespace;
				
			  break;
			  
		  // An unknown flag keeps serviceUrl and namespace from the previous call, or null on the
		  // first call.
		  default:
			  
		}
		
		    try {
		      transport = new HttpTransport(serviceUrl,"");
		    
		        if (transport == null) 
		        	System.out.println("Could not connect to server "+host);

		        // Makes requestDump and responseDump available for the error output below.
		        transport.debug=true;

		      classMap = new ClassMap();		      
		      
		      // Binds the prefix "air" to the chosen namespace.
		      classMap.prefixMap = new PrefixMap(classMap.prefixMap, "air", namespace);
		      
		      transport.setClassMap(classMap);
		      // The single property added below has the same name as the method.
		      soapRequest = new SoapObject(namespace, method);
		      // Make soap request using the supplied request string

		      soapRequest.addProperty(method, requestString);

		      Object result = transport.call(soapRequest);
		      
		      return result;

		    } catch(Exception e) {
		      e.printStackTrace();
		      System.out.println("Request: " + "\n" + transport.requestDump);
		      System.out.println("Response: " + "\n" + transport.responseDump);

		    }
			// Any failure ends here, so null means the call failed.
			return null;

	}
}
