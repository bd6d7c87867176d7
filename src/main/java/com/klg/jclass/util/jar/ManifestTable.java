package com.klg.jclass.util.jar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;

/** Used to handle operations commonly done on Manifest files.
* <P>
* All parsing is done on byte arrays. Adapts some methods from java.util.jar.Manifest
* 
*
*/
public class ManifestTable
{
	/**
	 * Line width after which makeNSafe inserts continuation breaks.
	 */
	public static final int LINE_LENGTH = 72;

	public static final Attributes.Name NAME = new Attributes.Name( "Name" );
	public static final Attributes.Name CREATED_BY = new Attributes.Name( "Created-By" );
	public static final Attributes.Name DEPENDS_ON = new Attributes.Name( "Depends-On" );
	public static final Attributes.Name DESIGN_TIME_ONLY = new Attributes.Name( "Design-Time-Only" );
	// Used for beans
	public static final Attributes.Name JAVA_BEAN = new Attributes.Name( "Java-Bean" );

	/** This is a Hashtable, NOT a Hashmap.
	*/
	protected Hashtable manifestEntries = new Hashtable( 20 );

	protected Attributes mainAttr = new Attributes();

/** Constructs an empty ManifestTable.
*/
	public ManifestTable() 
	{
	    super();
	}

/** Constructor which will call createManifestEntries()
*/
	public ManifestTable( InputStream inStr )
	{
		this( inStr, false );
	}

/** Constructor which will call createManifestEntries() and set whether main attribute values should be skipped.
*/
	public ManifestTable( InputStream inStr, boolean skipBeans )
	{
		super();
		createManifestEntries( inStr, skipBeans );
	}

/** Constructor which should be given an array of filenames to manifest files.
*/
	public ManifestTable( String [] manifestFiles )
	{
		this( manifestFiles, false );
	}

/** Constructor which should be given an array of filenames to manifest files and if main attribute values should be skipped.
*/
	public ManifestTable( String [] manifestFiles, boolean skipBeans )
	{
		super();
		if( manifestFiles == null )
		{
			return;
		}
		for( int i = 0; i < manifestFiles.length; i++ )
		{
			addManifestFile( manifestFiles[i], skipBeans );
		}
	}

/** Add an InputStream of manifest contents to view.
*/
	public void addManifestFile( InputStream str )
	{
		addManifestFile( str, false );
	}

/** Add an InputStream of manifest contents to view and set whether main attribute values should be skipped.
*/
	public void addManifestFile( InputStream str, boolean skipBeans )
	{
		createManifestEntries( str, skipBeans );
	}

/** Add a fileName of manifest contents to view.
*/
	public void addManifestFile( String file )
	{
		addManifestFile( file, false );
	}

/** Add a fileName of manifest contents to view and set whether main attribute values should be skipped.
*/
	public void addManifestFile( String file, boolean skipBeans )
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream( file );
		}
		catch( FileNotFoundException e )
		{
			System.err.println( "Could not find manifest file: " + file ); //NOTRANS
		}
		
		// Reached even when the file was not found; fis is then null and createManifestEntries
		// returns without reading.
		createManifestEntries( fis, skipBeans );

		if( fis != null )
		{
			try
			{
				fis.close();
			}
			catch( IOException e )
			{
				System.err.println( "Could not close manifest file: " + file ); //NOTRANS
			}
		}
	}

/** Returns the Main-Class java.util.jar.Attributes.Name attribute or null if not set.
*/
	public String getMainClass()
	{
		if( mainAttr == null )
		{
			return( null );
		}
		return( mainAttr.getValue( Attributes.Name.MAIN_CLASS ));
	}

/** Sets the Main-Class java.util.jar.Attributes.Name attribute, or removes it if null is passed.
*/
	public void setMainClass( String mainClass )
	{
		if( mainAttr == null ) return;

		if( mainClass == null )
		{
			mainAttr.remove( Attributes.Name.MAIN_CLASS );
		}
		else
		{
			// strip a trailing '.class' from main classes.
			String classExt = ".class"; //NOTRANS
			// len > 0 keeps a bare ".class" from being stripped to an empty name; "pkg.Main.class"
			// becomes "pkg.Main".
			int len = mainClass.length() - classExt.length();
			if( len > 0 && mainClass.endsWith( classExt ))
			{
				mainClass = mainClass.substring( 0, len );
			}

			mainAttr.put( Attributes.Name.MAIN_CLASS, mainClass );
		}
	}

	/** Returns a reference to all main attributes in a java.util.jar.Attributes object.
	*/
	public Attributes getMainAttributes()
	{
		return( mainAttr );
	}

/** Adds an entry to the manifest file.
*/
	public void addManifestEntry( ManifestEntry me )
	{
	    String name = me.getName();
	
	    if( name == null || name.length() == 0 )
	    {
	        return;
	    }
	    // An entry with the same name replaces the one already stored.
	    manifestEntries.put( name, me );
	}

/** Removes an element from the manifest with the passed file name (case-sensitive)
*/
	public void removeManifestEntry( String name )
	{
		if( name == null || name.length() == 0 )
		{
			return;
		}
		manifestEntries.remove( name );
	}

/** Returns a reference to the manifest entries hashtable
*/
	public Hashtable getManifestEntries()
	{
		return( manifestEntries );
	}

/** Wrapper method that calls a method to read in a Manifest file.
*/
	protected void createManifestEntries( InputStream inStr, boolean skipBeans )
	{
		if( inStr == null )
		{
			return;
		}
		parseManifest( new BufferedReader( new InputStreamReader( inStr )), skipBeans );
	}

/** Adapted from method of the same name in Manifest class.
* Uses a byte array instead. Returns the index of the value after ": ".
*/
	protected int parseName( byte[] lineBuffer ) throws IOException
	{
		int i= 0;

		// Index ends one past the colon; for "Name: x" the colon is at 4, the space check is at 5
		// and 6 is returned.
		while( lineBuffer[i++] != ':' )
		{
			if( i >= lineBuffer.length )
			{
				throw new IOException( "Invalid header field" );
			}
		} 
		if( i >= lineBuffer.length || lineBuffer[i++] != ' ' )
		{
			throw new IOException( "Invalid header field" );
		}

		return( i );
	}

/** Check to see if a string is a blank line.
*/
	protected boolean isBlankLine( String line )
	{
		if( line == null || line.length() == 0 )
		{
			return( true );
		}

		for( int j = 0; j < line.length(); j++ )
		{
			if( !Character.isWhitespace( line.charAt( j )))
			{
				return( false );
			}
		}
		return( true );
	}

/** This method handles reading in manifest 'attributes' which are divided up into two sections:
* 1) the main attributes which are not included by a Name tag and
* 2) attributes of an entry (ie. a file entry with Name tag preceding).
* The two are differentiated in parseManifest. Long lines are handled here as well.
*
* Loops until it reaches the first blank line then returns the Attributes with
* name value pairs. If skipValues is set, nothing is stored.
*/
	protected Attributes readManifestAttributes( String line, BufferedReader br, 
		Attributes tempAttr, boolean isEntryAttr , boolean skipValues ) throws IOException
	{
		String key = null;
		String value = null;

		while( !isBlankLine( line ))
		{
			// Works on the platform-default bytes, so the offsets below are byte offsets, not
			// character offsets.
			byte [] lineBuffer = line.getBytes();
			int len = lineBuffer.length;

			// Handle case where line is too long and is continued in next line
			if( lineBuffer[ 0 ] == ' ' )
			{
				// Premature continuation line
				if( key == null )
				{
					throw new IOException( "Misplaced continuation line" );
				}

				// Continuation lines drop their single leading space and are appended directly to
				// the running value.
				value += new String( lineBuffer, 1, len - 1 );
			}
			else
			{
				int parseIndex = parseName( lineBuffer );

				// parseIndex - 2 removes the ": " so that only the key is kept.
				key   = new String( lineBuffer, 0, parseIndex - 2 );

				value = new String( lineBuffer, parseIndex, len - parseIndex );

				if( tempAttr == null )
				{
					tempAttr = new Attributes();
				}

				String existingValue = tempAttr.getValue( key );

				// If duplicate key then append to value string
				if( existingValue != null && isEntryAttr )
				{
					value = existingValue + " " + value; //NOTRANS
				}
			}

            try
            {
                if( !skipValues )
                {
                    // Runs after continuation lines too, so the stored value grows as each
                    // continuation is read.
                    tempAttr.putValue( key, value );
                }
            }
            catch( IllegalArgumentException iae )
            {
                throw new IOException( "Invalid header field name: " + key ); //NOTRANS
            }

			// Stops at the first blank line or end of stream, as isBlankLine treats null as blank.
			line = br.readLine();
		}
		return( tempAttr );
	}

	protected void parseManifestEntryAttributes( ManifestEntry me, Attributes attribs ) 
	{
	    if( me == null || attribs == null )
	    {
	        return;
	    }

		Iterator iter = attribs.entrySet().iterator();
		while( iter.hasNext() )
		{
			Map.Entry mapEntry = (Map.Entry )iter.next();

			Attributes.Name key = (Attributes.Name )mapEntry.getKey();
			String key_str = key.toString();
			String val = (String )mapEntry.getValue();

				// Java-Bean and Design-Time-Only are true only for a case-insensitive "True"; any
				// other value sets false.
				if( key.equals( JAVA_BEAN ))
				{
					if( val.equalsIgnoreCase( "True" ))
					{
						me.setBean( true );
					}
					else
					{
						me.setBean( false );
					}
				}
				else if( key.equals( DEPENDS_ON ))
				{
					// Depends-On can hold more than one space-separated entry
					StringTokenizer st = new StringTokenizer( val, " " ); //NOTRANS
					while( st.hasMoreTokens() )
					{
						me.addToDependsOnList( st.nextToken() );
					}
				}
				else if( key.equals( Attributes.Name.IMPLEMENTATION_TITLE ))
				{
					me.setImplementationTitle( val );
				}
				else if( key.equals( Attributes.Name.IMPLEMENTATION_VERSION ))
				{
					me.setImplementationVersion( val );
				}
				else if( key.equals( Attributes.Name.IMPLEMENTATION_VENDOR ))
				{
					me.setImplementationVendor( val );
				}
				else if( key.equals( Attributes.Name.SPECIFICATION_TITLE ))
				{
					me.setSpecificationTitle( val );
				}
				else if( key.equals( Attributes.Name.SPECIFICATION_VERSION ))
				{
					me.setSpecificationVersion( val );
				}
				else if( key.equals( Attributes.Name.SPECIFICATION_VENDOR ))
				{
					me.setSpecificationVendor( val );
				}
				else if( key.equals( DESIGN_TIME_ONLY ))
				{
					if( val.equalsIgnoreCase( "True" ))
					{
						
						me.setDesignTimeOnly( true );
					}
					else
					{
						me.setDesignTimeOnly( false );
					}
				}
				// add to the 'other' list
				else
				{
					// Unknown keys are kept as "key: value" so that writeManifestEntry can echo
					// them unchanged.
					me.addToOtherTagsList( key_str + ": " + val );
				}
		}
	}

/** Parses a Manifest file. Reads in all manifest entries and merges duplicates.
* Has an option where main attribute values are not stored.
*/
	public void parseManifest( BufferedReader br, boolean skipBeans )
	{
		// if a manifest entry it will appear after the main attributes have
		// been read in, is used for error checking.
		ManifestEntry mEntry = null;
		Attributes tempAttr = null;

		String line = null; // used for a line read in from the Manifest file.

		try
		{
			while(( line = br.readLine()) != null )
			{
				// skip blank lines
				if( isBlankLine( line ))
				{
					continue;
				}

				byte[] lineBuffer = line.getBytes();
				int len = lineBuffer.length;
				int parsePos = parseName( lineBuffer );

				String key  = new String( lineBuffer, 0, parsePos - 2 );

				// A Name key starts a new manifest entry
				if( key.equalsIgnoreCase( NAME.toString() ))
				{
					String nameValue = new String( lineBuffer, parsePos, len - parsePos );
					// A long name goes on in continuation lines; they are joined to it, and the
					// attributes start with the line after them.
					while(( line = br.readLine()) != null && line.startsWith( " " ))
					{
						nameValue += line.substring( 1 );
					}

					// An entry repeated in the same or a later manifest merges into the existing
					// ManifestEntry.
					ManifestEntry temp = (ManifestEntry )manifestEntries.get( nameValue );
					// new ManifestEntry
					if( temp == null )
					{
						mEntry = new ManifestEntry( nameValue );
					}
					else
					{
						mEntry = temp;
					}
					// add the entry
					manifestEntries.put( nameValue, mEntry );

					// read in the attributes specific to this manifest entry
					tempAttr = readManifestAttributes( line, br, null, true, false );
					parseManifestEntryAttributes( mEntry, tempAttr );
				}
				else
				{
					// main attributes must come before any entry
					if( mEntry != null )
					{
						// A main attribute after any Name section stops parsing and reports an
						// error; entries already read are kept.
						throw new IOException();
					}

					// With skipBeans set the main section is still consumed but nothing is stored
					// in mainAttr.
					readManifestAttributes( line, br, mainAttr, false, skipBeans );
				}

			}
		}
		catch( IOException ioex )
		{
			// All parse errors end up here; parsing stops and what was read so far stays in the
			// table.
			String msg = ioex.getMessage();
			if( msg == null )
			{
				msg = ".";
			}
			else
			{
				msg = ": " + msg;
			}
			System.err.println( "Error: Could not read manifest file" + msg ); //NOTRANS
		}
	}

	/** Attempt to make the StringBuffer safe by breaking it into continuation lines
	*/
	protected void makeNSafe( StringBuffer sb, int lineLength )
	{
		if( lineLength < 3 )
		{
			return; // have to contain at least a newline sequence and 1 character
		}

		int sbLen = sb.length();
		
		if( sbLen <= lineLength )
		{
			return;
		}

		// In case where the characters that make up the newline etc would
		// bring the string past lineLength we have to subtract that from
		// currentIndex -- this is of course very simple (ie. beginning of
		// next word etc. is not found.
		// Added the -2 for spaces
		int currentIndex = lineLength - 2;

		// With lineLength 72 a break goes at index 70, then 142 and so on, until it would fall
		// within the last two characters.
		for (int j = currentIndex; j < sbLen - 2; j += lineLength, sbLen += 3 )
		{
			sb.insert( j, "\r\n " ); //NOTRANS
		}
	}

/** Writes out a manifest attribute.
*/
	public void writeManifestAttribute( BufferedWriter bufWriter, Attributes.Name name, String value )
		throws IOException
	{
		StringBuffer sb = new StringBuffer( name.toString() );
		sb.append( ": " ); //NOTRANS
		sb.append( value );
		// The line ending is added before wrapping, and the loop stops short of the last two
		// characters so they are never split.
		sb.append( "\r\n" ); //NOTRANS
		makeNSafe( sb, LINE_LENGTH );
		bufWriter.write( sb.toString() );
	}

/** Writes out a manifest entry. A "NAME" tag must be provided with a value set. Write errors are thrown as UncheckedIOException.
*/
	public void writeManifestEntry( BufferedWriter bufWriter, ManifestEntry mEntry )
	{
		if( mEntry == null )
		{
			return;
		}

		try
		{
			writeManifestAttribute( bufWriter, NAME, mEntry.getName() );

			if( mEntry.isBean() )
			{
				writeManifestAttribute( bufWriter, JAVA_BEAN, "True" ); //NOTRANS
			}

			if( mEntry.isDesignTimeOnly() )
			{
				writeManifestAttribute( bufWriter, DESIGN_TIME_ONLY, "True" ); //NOTRANS
			}

			// output rest of entries, optional in manifest
			String str = null;

			str = mEntry.getImplementationTitle();
			if( str != null && str.length() != 0 )
			{
				writeManifestAttribute( bufWriter, Attributes.Name.IMPLEMENTATION_TITLE, str );
			}

			str = mEntry.getImplementationVersion();
			if( str != null && str.length() != 0 )
			{
				writeManifestAttribute( bufWriter, Attributes.Name.IMPLEMENTATION_VERSION, str );
			}

			str = mEntry.getImplementationVendor(); 
			if( str != null && str.length() != 0 )
			{
				writeManifestAttribute( bufWriter, Attributes.Name.IMPLEMENTATION_VENDOR, str );
			}

			str = mEntry.getSpecificationTitle();
			if( str != null && str.length() != 0 )
			{
				writeManifestAttribute( bufWriter, Attributes.Name.SPECIFICATION_TITLE, str );
			}

			str = mEntry.getSpecificationVersion();
			if( str != null && str.length() != 0 )
			{
				writeManifestAttribute( bufWriter, Attributes.Name.SPECIFICATION_VERSION, str );
			}

			str = mEntry.getSpecificationVendor(); 
			if( str != null && str.length() != 0 )
			{
				writeManifestAttribute( bufWriter, Attributes.Name.SPECIFICATION_VENDOR, str );
			}

			Vector depList = mEntry.getDependsOnList();
			StringBuffer sb = new StringBuffer();
			for( int i = 0; i < depList.size(); i++ )
			{
				str = (String)depList.elementAt( i );
				// Each dependency is followed by a space, so the written value has a trailing
				// space; no line is written when the list is empty.
				sb.append( str );
				sb.append( " " ); //NOTRANS
			}
			if( sb.length() > 0 )
			{
				writeManifestAttribute( bufWriter, DEPENDS_ON, sb.toString() );
			}

			// Handle the 'other' tags / not covered above.
			// These strings are written verbatim as "key: value".
			Vector othTags = mEntry.getOtherTagsList();
			for( int i = 0; i < othTags.size(); i++ )
			{
				sb = new StringBuffer( (String)othTags.elementAt( i ));
				makeNSafe( sb, LINE_LENGTH );
				bufWriter.write( sb.toString() );
				bufWriter.newLine();
			}

			// The blank line ends the entry's section, as the parser requires.
			bufWriter.newLine(); // blank line ends the section
		}
		catch( IOException ioex )
		{
			throw new UncheckedIOException( ioex );
		}
	}

/** Writes out the main attributes except Manifest-Version and Created-By
*/
	public void writeMainAttributes( BufferedWriter bufWriter ) throws IOException
	{
		if( mainAttr == null || bufWriter == null )
		{
			return;
		}

		Iterator iter = mainAttr.entrySet().iterator();
		while( iter.hasNext() )
		{
			Map.Entry mapEntry = (Map.Entry )iter.next();

			Attributes.Name key = (Attributes.Name )mapEntry.getKey();
			String val = (String )mapEntry.getValue();

				// The header pair is written by writeManifest itself, so it is skipped here to
				// avoid a second copy.
				if( !key.equals( Attributes.Name.MANIFEST_VERSION ) && !key.equals( CREATED_BY ))
				{
					if( val != null && val.length() > 0 )
					{
						writeManifestAttribute( bufWriter, key, val );
					}
				}
		}
	}

/** Writes out the manifest header, main attributes and all manifest entries. Write errors are thrown as UncheckedIOException.
*/
	public void writeManifest( OutputStream outStr )
	{
		BufferedWriter bw = new BufferedWriter( new OutputStreamWriter( outStr ));

		// write out the manifest header:
		try
		{
			writeManifestAttribute( bw, Attributes.Name.MANIFEST_VERSION, "1.0" ); //NOTRANS
			writeManifestAttribute( bw, CREATED_BY, "JClass JarMaster 6.4.1" ); //NOTRANS
			
			this.writeMainAttributes(bw);				
			// The blank line ends the main section; without it the first Name line would be read
			// as a main attribute.
			bw.newLine(); // new section	

		}	
		catch( IOException ioex )
		{
			throw new UncheckedIOException( ioex );
		}

		// The Hashtable gives no fixed order, so entry sections come out in no set order.
		Iterator manIter = manifestEntries.values().iterator();
		while( manIter.hasNext() )
		{
			ManifestEntry me = (ManifestEntry )manIter.next();
			if( me != null )
			{
				writeManifestEntry( bw, me );
			}
		}
		try
		{
			// The stream is flushed but not closed; the caller owns outStr.
			bw.flush();
		}
		catch( IOException ioex )
		{
			throw new UncheckedIOException( ioex );
		}
	}

/** Writes a manifest file with the passed filename
*/
	public void writeManifest( String file )
         throws IOException
	{
		FileOutputStream fileOut = new FileOutputStream( file );
		try
		{
			this.writeManifest( fileOut );
		}
		catch( UncheckedIOException ex )
		{
			throw ex.getCause();
		}
		finally
		{
			fileOut.close();
		}
	}

/** For testing.
*/
	public static void main( String [] args )
	{
		String [] sa = null;
		if( args != null && args.length > 0 )
		{
			sa = args;
		}
		else
		{
			sa = new String[1];
			sa[0] = "manifest-bug.txt"; //NOTRANS
		}

		ManifestTable mTable = new ManifestTable( sa );

		try
		{
			mTable.writeManifest( "manifest-out.txt" );
		}
		catch( IOException ioex )
		{
			System.err.println( "Could not open: manifest-out.txt" ); //NOTRANS
		}
	}
}
