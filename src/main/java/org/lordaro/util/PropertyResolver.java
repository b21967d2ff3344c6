package org.lordaro.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Utility class for resolving groups of keys out of a Properties object.
 */
@SuppressWarnings("unchecked")
public final  class PropertyResolver 
{
	private static final String TRAIL = "$trail$";
	
	private PropertyResolver()
	{
	}
	
	/**
	 * Resolve a particular key to give back the values of all keys that
	 * begin with startKey and end in a number (.1, .2, .3 etc), ordered
	 * by that number.
	 * @param prop Properties object from which to obtain results
	 * @param startKey String that begins the key
	 * @param maxNumber maximum number of properties you expect to find
	 * @return List of the values
	 */
	public static List resolveSequencedProperties( Properties prop , String startKey , int maxNumber ) {
		// Indexed by the trailing number, so those numbers must lie in 0..maxNumber-1. Example:
		// a.3=x and a.1=y with startKey "a" and maxNumber 5 give [y, x].
		String[] propArray = new String[ maxNumber ];
		Enumeration enum1 = prop.keys();
		while( enum1.hasMoreElements() )
		{
			String key = (String)enum1.nextElement();
			String value = prop.getProperty( key );
			int i = key.lastIndexOf( "." );
			// Skips keys with no dot or whose only dot is the first character.
			if( i < 1 ) continue;
			String endNumber = key.substring( i + 1 );
			int num = 0;
			try{
				num = Integer.parseInt( endNumber.trim() );
			}
			catch( Exception ex )
			{
				// Keys whose last segment is not an integer are ignored.
				continue;
			}

			// The prefix match is plain string, not dot-bounded: "pos" also matches "position.1".
			// Two keys with the same number overwrite each other in enumeration order.
			if( key.startsWith( startKey ) )
			{
			  propArray[ num ] = value;
			}
		}
		List list = Arrays.asList( propArray );
		// Drops unused slots, keeping the numeric order.
		list = removeAllNulls( list );
		return list;
	}


    public static Map<String, List<String>> resolveSequencedPropertiesAsMap( Properties prop , String startKey , int maxNumber ) 
    {
        Map<String, List<String>> map = new HashMap();
        List<String> subKeyList = new ArrayList<String>();
  System.out.println(" Inputs " + startKey + " Prop "+ prop);
		Enumeration enum1 = prop.keys();
		while( enum1.hasMoreElements() )
		{
			String key = (String)enum1.nextElement();
            
			if( key.startsWith( startKey ) )
			{
                 // The sub key lies between startKey plus its dot and the last dot:
                 // "ContextDatum.position1.2" gives "position1".
                 String subKey = key.substring(startKey.length()+1, key.lastIndexOf("."));
                 
                 System.out.println(" SUB KEY " + subKey);
                 if (! subKeyList.contains(subKey)) {
                     System.out.println(" CONTEAIN "+ subKey);
                     // ContextDatum  = position1
                     subKeyList.add(subKey);
                     
                 }
                
			}
		}	
        
        System.out.println("sub ley List  " + subKeyList);
     
        for(Iterator it = subKeyList.iterator(); it.hasNext();) {
            
            String subKey = (String)it.next();
            String newStartKey = startKey + "." + subKey;
           // ContextDatum.position1

        List list = resolveSequencedProperties(prop , newStartKey , 50);
        
        map.put(subKey, list);
        }
		return map;
	}


    /**
     * Resolve a particular key to give back an array of properties
     * example position1.name=Manager whih has .1, .2 , .3 , .4 etc after it
     *  then using key="position" would give us back 2 properties
     *  id and value in a Properties object
     * @param prop Properties object from which to obtain results
     * @param startKey String that begins the key(like "position" in the example above )
     * @param maxNumber maximum number of properties you expect to find
     * @return List of properties inside Properties objects
     */
    public static List resolveSequencedAndGroupedProperties( Properties prop , String startKey , int maxNumber ) {
        // One Properties per trailing number, e.g. position.name.1 and position.id.1 both go to
        // slot 1 as name and id.
        Properties[] propArray = new Properties[ maxNumber ];
        Enumeration enum1 = prop.keys();
        while( enum1.hasMoreElements() )
        {
            String key = (String)enum1.nextElement();
            String value = prop.getProperty( key );
            int i = key.lastIndexOf( "." );
            if( i < 1 ) continue;
            String endNumber = key.substring( i + 1 );
            int num = 0;
            try{
                num = Integer.parseInt( endNumber.trim() );
            }
            catch( Exception ex )
            {
                continue;
            }
    
            if( key.startsWith( startKey ) )
            {
              // inner key is the part between startKey and the trailing number
              int lengthOfStartKey = 0;
              // A trailing dot on startKey is ignored, so "position" and "position." give the same
              // inner keys.
              if (startKey.endsWith("."))
                  lengthOfStartKey = startKey.length() - 1;
              else 
                  lengthOfStartKey = startKey.length();
              String innerKey = key.substring(lengthOfStartKey + 1, i);
                  
              
              try {
                  Properties innerProp = propArray[ num ];
                  
                  // An empty slot is routed into the catch block, which creates the group's
                  // Properties.
                  if (innerProp == null)
                      throw new IndexOutOfBoundsException();
                  innerProp.put(innerKey, value);
              
              } catch (IndexOutOfBoundsException ioe) {
                  Properties newInnerProp = new Properties();
                  newInnerProp.put(innerKey, value);
                  propArray[num] = newInnerProp;
              }
              
            }
        }
        List list = Arrays.asList( propArray );
        list = removeAllNulls( list );
        return list;
    }

	/**
	 * @param list list gotten from Arrays.asList
	 * @return cleaned list with no nulls
	 */
	private static List removeAllNulls( List list )
	{
		// Copies into an ArrayList because the Arrays.asList view cannot shrink.
		ArrayList alist = new ArrayList();
		for( int i = 0; i < list.size(); i++ )
		{
			Object obj = list.get( i );
			if( obj != null ) alist.add( obj );
		}
		return alist;
	}
	
	/**
	 * For every key beginning with startKey.mapKey the returned map holds
	 * that key's value as map key, mapped to the sub properties of startKey
	 * whose trail is the rest of the key after startKey.mapKey.
	 * @param prop Properties object
	 * @param mapKey
	 * @param startKey
	 * @return Map of String => Properties
	 */
	public static Map resolve( Properties prop , String mapKey , String startKey )
	{
		Enumeration enum1 = prop.keys();
		HashMap map = new HashMap();
		while( enum1.hasMoreElements() )
		{
			String key = (String)enum1.nextElement();
			
			// Example: startKey "A.B", mapKey "id", A.B.id.C=Y makes map key "Y" with trail "C".
			if( key.startsWith( startKey + "." + mapKey ) )
			{
				String tmp = new String( startKey + "." + mapKey+"." );
				String trail = key.substring( tmp.length() );
				
				Properties tprop = new Properties();
				tprop.setProperty( TRAIL , trail );
				// Keyed by the property value, so keys sharing a value collapse into one entry.
				map.put( prop.get( key ) , tprop );
			}
		}
		
		// Iterates over a copy of the key set while each entry's value is replaced.
		ArrayList alist = new ArrayList( map.keySet() );
		for( int y = 0; y < alist.size(); y++ )
		{
			String theMapKey = (String)alist.get( y );
			Properties tprop = (Properties)map.get( theMapKey );
			String trail = tprop.getProperty( TRAIL );
			
			// Replaces the trail holder with every A.B.*.C property, keyed by its middle segment.
			map.put( alist.get( y ) , subProperties( prop , startKey , trail ) );
		}
		
		return map;
	}
	
	/** 
	 * return the properties whose keys begin with start + ".", with that
	 * prefix removed from the keys
	 */
	public static Properties subProperties( Properties prop , String start )
	{
		Properties aprop = new Properties();
		List keys = subList(  prop  , start + "." , "");
		
		for( int i = 0; i < keys.size(); i++ )
		{
			String str = (String)keys.get( i );
			// Only needed when the key holds a doubled dot after start.
			if( str.startsWith(".") ) str = str.substring( 1 );
				// The value is read back through the full original key.
				aprop.setProperty( str ,
					prop.getProperty( start + "." + keys.get( i ) ) );
			
		}
		
		return aprop;
	}
	
	/**
      A.B.D.C=Y
      A.B.F.C=Q
      A.B.W.A=2
       *with start A.B and trail C this should return
       * D=Y and F=Q
	 */
	public static Properties subProperties( Properties prop , String start , String trail )
	{
		Properties aprop = new Properties();
		// The empty-trail case never reaches here; the two-argument overload handles it.
		List keys = subList( prop  , start + "." , "." + trail);
		
		for( int i = 0; i < keys.size(); i++ )
		{
			aprop.setProperty( (String)keys.get( i ) ,
					prop.getProperty( start + "." + keys.get( i ) + "." + trail ) );
		}
		return aprop;
	}
	
	public static List subList( Properties prop , String start , String trail )
	{
		ArrayList list = new ArrayList();
		Enumeration enum1 = prop.keys();
		while( enum1.hasMoreElements() )
		{
			String str = (String)enum1.nextElement();
			if( str.startsWith( start) &&
					str.endsWith( trail ) )
			{
				// An empty trail makes lastIndexOf return the full length, keeping the whole
				// remainder.
				str = str.substring( start.length() , str.lastIndexOf( trail ) );
				list.add( str );
			}
		}
		return list;
	}
	
	public static String getValue( Map inmap , String key1 , String key2 )
	{
		// key1 must be present in inmap, otherwise the call fails with NullPointerException.
		return ((Properties)inmap.get( key1 ) ).getProperty( key2 );
	}
	
	public static void main( String[] args ) {
		try{
			
			Properties prop = new Properties();
			prop.setProperty( "stubs.input.parser.simple" , "VALUE1" );
			prop.setProperty( "stubs.input.parser.parser" , "VALUE2" );
			
			// Expected result holds simple=VALUE1 and parser=VALUE2.
			Properties out = subProperties( prop , "stubs.input.parser" );
			System.out.println( " RESULT "+out );
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Like resolve, but each resulting Properties object starts with the
	 * defaults, which are then overridden by the resolved sub properties.
	 * @param prop
	 * @param mapKey
	 * @param startKey
	 * @param defaultProps
	 * @return MAP with all the properties in properties form 
	 */
	
	
	public static Map resolve(Properties prop, String mapKey, String startKey,
			Properties defaultProps) {

		Enumeration enum1 = prop.keys();
		Map map = new HashMap();
		String key = null;
		String tmp = null;
		String trail = null;
		Properties tprop = null;
		while (enum1.hasMoreElements()) {
			key = (String) enum1.nextElement();

			if (key.startsWith(startKey + "." + mapKey)) {
				tmp = new String(startKey + "." + mapKey + ".");
				trail = key.substring(tmp.length());

				tprop = new Properties();
				tprop.setProperty(TRAIL, trail);
				map.put(prop.get(key), tprop);
			}
		}

		List alist = new ArrayList(map.keySet());
		Properties newProps = null;

		for (int y = 0; y < alist.size(); y++) {
			newProps = new Properties();
			key = (String) alist.get(y);
			tprop = (Properties) map.get(key);
			trail = tprop.getProperty(TRAIL);
			// Defaults go in first, so the resolved sub properties override them.
			newProps.putAll(defaultProps);
			newProps.putAll(subProperties(prop, startKey, trail));

			map.put(alist.get(y), newProps);
		}

		return map;
	}
	
	
	
}
