package com.klg.jclass.util.jar;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.JCLocaleManagerModel;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TreeMap;

/** Used to provide file and directory level meta-data.
* <P>
* JarEntry instances provide meta-data (file size, packed size, children) for JAR files or directories.
*
*/
public class JarEntry implements Serializable
{
	protected String name; // path + filename
	protected String location;
	protected boolean isProcessed;
	protected boolean isLeaf;
	/**
	 * Created lazily by addChild; stays null until the first child, so getChildren can return
	 * null.
	 */
	protected TreeMap children = null;
	protected Boolean bean = new Boolean(false);
	protected Long size;
	protected Long packed;
	protected String ratio;
	// formatted date, time strings
	protected String date;
	protected String time;

	protected boolean mainMethod = false;
	protected boolean mainMethodProcessed = false;


	protected JCLocaleManagerModel lm = null;
	// Constants
	protected static final String CLASS_STRING = ".class"; //NOTRANS

/** Constructs a jar entry with the given name
* and other tree node default values
*/
	public JarEntry( String name )
	{
		// Defaults: no location, unprocessed, a leaf, zero sizes, no ratio; a date-time of 0
		// leaves the date and time strings null.
		this( name, null, false, true, 0L, 0L, null, 0L );
	}

/** Constructs a jar entry with a name, location,
* processed and leaf state, size, packed size, ratio and datetime.
*/
	public JarEntry( String name, String loc, boolean isProcessed, boolean isLeaf,
			long size, long packed, String ratio, long dateTime )
	{
		super();
		this.name = name;
		this.location = loc;
		this.isProcessed = isProcessed;
		this.isLeaf = isLeaf;
		this.size = new Long( size );
		this.packed = new Long( packed );
		this.ratio = ratio;

		// prefer the JarMaster locale manager when it is available
		try
		{
			// The JarMaster manager is loaded by name so this class still works without it; any
			// failure, including a missing class or a failed cast, falls back to the default
			// manager.
			this.lm = (JCLocaleManagerModel)
				Class.forName( "com.klg.jclass.jarmaster.JarMasterLocaleManager" ).newInstance(); //NOTRANS
		}
		catch( Exception e )
		{
			lm = JCLocaleManager.getDefault();
		}
		// The resource bundle must be added before convertDateAndTime, which looks up the date and
		// time format keys through lm.
		lm.add( "com.klg.jclass.util.jar.resources.LocaleInfo" ); //NOTRANS

		// Only positive times are formatted; zero or negative leaves date and time null.
		convertDateAndTime( dateTime );
	}

/** Get the entry name
*/
	public String getFileName()
	{
		return( this.name );
	}

/** Get the location
*/
	public String getLocation()
	{
		return( this.location );
	}

/** Set the location
*/
	public void setLocation( String location )
	{
		this.location = location;
	}

	/** Returns true if the file has been processed and false if not.
	*/
	public boolean isProcessed()
	{
		return( isProcessed );
	}

	/** Sets the processed state of a file to true or false.
	*/
	public void setProcessed( boolean isProcessed )
	{
		this.isProcessed = isProcessed;
	}

	/** Returns true if this is a leaf.
	*/
	public boolean isLeaf()
	{
		return( isLeaf );
	}

	/** Adds a child under the given key unless the key is already present.
	* Children are kept sorted by key.
	*/
	public void addChild( String childKey, Object childToAdd )
	{
    if ( children==null ) children = new TreeMap();
		// The first child added under a key wins; later adds with the same key are ignored, not
		// replaced.
		if( !children.containsKey( childKey ))
		{
			this.children.put( childKey, childToAdd );
		}
	}

/** Removes the child with the passed key
*/
	public void removeChild( String key )
	{
		if( children == null || children.size() == 0 )
		{
			return;
		}
		this.children.remove( key );
	}

/** Removes all children
*/
	public void removeAllChildren()
	{
		if( children == null )
		{
			return;
		}
		this.children.clear();
	}

/** Returns the children, or null if none were ever added
*/
	public Collection getChildren()
	{
		if( children == null )
		{
			return null;
		}

    // Returns the TreeMap's live values view in key order, so later adds and removes show through
    // it.
    return children.values();
	}

/** Sets if the entry has been declared a bean via attributes.
*/
	public void setBean( boolean isIt )
	{
		this.bean = new Boolean( isIt ) ;
	}

/** Returns a Boolean object wrapped around the bean state of the entry.
*/
	public Boolean isBean()
	{
		return( this.bean );
	}

	/** Converts the long value for the date and time to strings formatted
	* with the locale's date and time formats. Non-positive values are ignored.
	*/
	public void convertDateAndTime( long time )
	{
		if( time > 0 )
		{
			Date dt = new Date( time );
			// A new formatter is built from the locale manager's pattern on each call; a date and
			// a time string are stored separately from the same instant.
			SimpleDateFormat sdf = new SimpleDateFormat( lm.getString("JarEntryDateFormat") ); //NOTRANS
			this.date = sdf.format( dt );
			sdf = new SimpleDateFormat( lm.getString("JarEntryTimeFormat") ); //NOTRANS
			this.time = sdf.format( dt );
		}
	}

/** Auxiliary method, calls convertDateAndTime()
*/
	public void setDateTime( long dateTime )
	{
		convertDateAndTime( dateTime );
	}

/** Returns the date in string format
*/
	public String getDate()
	{
		return( this.date );
	}

/** Returns the time in string format
*/
	public String getTime()
	{
		return( this.time );
	}

/** Returns the entry's uncompressed size.
*/
	public Long getSize()
	{
		return( this.size );
	}

/** Sets the entry's uncompressed size.
*/
	public void setSize( Long size )
	{
		this.size = size;
	}

/** Returns the entry's compressed size.
*/
	public Long getCompressedSize()
	{
		return( this.packed );
	}

/** Sets the entry's compressed size.
*/
	public void setCompressedSize( Long packed )
	{
		this.packed = packed;
	}

/** Returns the entry's compression ratio.
*/
	public String getRatio()
	{
		return( this.ratio );
	}

/** Sets the entry's ratio of compression.
*/
	public void setRatio( String ratio )
	{
		this.ratio = ratio;
	}

	public boolean hasMainMethod()
	{
		return( this.mainMethod );
	}

	public boolean isMainMethodProcessed()
	{
		return( this.mainMethodProcessed );
	}

	public void processMainMethod( URLClassLoader loader )
	{
		// Marked processed before any check, so an entry that is not a class or cannot be loaded
		// is still never retried.
		this.mainMethodProcessed = true;

		if( loader == null || this.name == null || !this.name.endsWith( CLASS_STRING ))
		{
			return;
		}
		// For "a/b/C.class" this yields the binary name "a.b.C" that the loader expects.
		int endIndex = this.name.length() - CLASS_STRING.length();
		String className = this.name.substring( 0, endIndex ).replace( '/', '.' );

		Class c = null;

		try
		{
			c = loader.loadClass( className );
		}
		catch( ClassNotFoundException ex )
		{
		}

		// A class that cannot be found is treated as having no main method.
		if( c == null )
		{
			return;
		}

		// Only methods declared directly on the class are checked, and any method named "main"
		// counts, whatever its signature or modifiers.
		Method [] methods = c.getDeclaredMethods();
		if( methods == null )
		{
			return;
		}
		for ( int i = 0; i < methods.length; i++ )
		{
			String mName = methods[i].getName();
			if( mName != null && mName.equals( "main" )) //NOTRANS
			{
				this.mainMethod = true;
				return;
			}
		}
	}

/** Overrides toString() so that a stripped down name is returned.
*/
	public String toString()
	{
		// For "dir/sub/File.class" this returns "File.class"; for "dir/" it returns the empty
		// string after the trailing slash.
		int offset = name.lastIndexOf( '/' );
		// if the root directory then just return the name
		if(( offset >=0 ) && ( !name.equals( "/" )))
		{
			return( name.substring( offset+1 ));
		}
		else
		{
			return( name );
		}
	}
}
