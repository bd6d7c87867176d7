package com.klg.jclass.util.jar;

import java.util.Vector;

/** Used to store the information about a single manifest entry.
* 
*
*/
public class ManifestEntry 
{
	private String name                 = null; 
	private String impTitle             = null;
	private String impVersion           = null;
	private String impVendor            = null;
	private String specTitle            = null;
	private String specVersion          = null;
	private String specVendor           = null;
	private boolean bean                = false;
	private boolean design_time_only    = false;
	/**
	 * Both lists ignore exact duplicates when filled through the add methods.
	 */
	private Vector depends_on_list      = new Vector(10);
	private Vector other_tags_list      = new Vector(10);

	/** Constructs an empty ManifestEntry, more attributes should be added manually
	*/
	public ManifestEntry() 
	{
		super();
	}

	/** Constructs an empty ManifestEntry with a name
	*/
	public ManifestEntry( String name ) 
	{
		super();
		this.name = name;
	}

	/** Constructs ManifestEntry with a name, bean state and Depends-On list
	*/
	public ManifestEntry( String name, boolean bean, Vector depends )
	{
		super();
		this.name = name;
		this.bean = bean;
		// The passed Vector is kept by reference, not copied; a null here makes the Depends-On
		// methods fail.
		this.depends_on_list = depends;
	}

	/** Returns the name attribute value
	*/
	public String getName()
	{
		return( this.name );
	}

	/** Sets the name attribute of the table entry
	*/
	public void setName( String name )
	{
		this.name = name;
	}

	/** Sets the design-time-only attribute to true or false
	*/
	public void setDesignTimeOnly( boolean dto )
	{
		this.design_time_only = dto;
	}

	/** Returns if the entry is design-time-only
	*/
	public boolean isDesignTimeOnly()
	{
		return( design_time_only );
	}

	/** Returns if the entry is a bean
	*/
	public boolean isBean()
	{
		return( bean );
	}

	/** Sets if the entry is a bean
	*/
	public void setBean( boolean isBean )
	{
		this.bean = isBean;
	}

	/** Returns the implementationTitle attribute value
	*/
	public String getImplementationTitle()
	{
		return( this.impTitle );
	}

	/** Sets the implementationTitle attribute 
	*/
	public void setImplementationTitle( String val )
	{
		this.impTitle = val;
	}

	/** Returns the implementationVersion attribute value
	*/
	public String getImplementationVersion()
	{
		return( this.impVersion );
	}

	/** Sets the implementationVersion attribute 
	*/
	public void setImplementationVersion( String val )
	{
		this.impVersion = val;
	}

	/** Returns the implementationVendor attribute value
	*/
	public String getImplementationVendor()
	{
		return( this.impVendor );
	}

	/** Sets the implementationVendor attribute 
	*/
	public void setImplementationVendor( String val )
	{
		this.impVendor = val;
	}

	/** Returns the specificationTitle attribute value
	*/
	public String getSpecificationTitle()
	{
		return( this.specTitle );
	}

	/** Sets the specificationTitle attribute 
	*/
	public void setSpecificationTitle( String val )
	{
		this.specTitle = val;
	}

	/** Returns the specificationVersion attribute value
	*/
	public String getSpecificationVersion()
	{
		return( this.specVersion );
	}

	/** Sets the specificationVersion attribute 
	*/
	public void setSpecificationVersion( String val )
	{
		this.specVersion = val;
	}

	/** Returns the specificationVendor attribute value
	*/
	public String getSpecificationVendor()
	{
		return( specVendor );
	}

	/** Sets the specificationVendor attribute 
	*/
	public void setSpecificationVendor( String val )
	{
		this.specVendor = val;
	}

	/** Returns the list of Depends-On values
	*/
	public Vector getDependsOnList()
	{
		// Returns the live list, so callers' changes affect this entry and what is written out.
		return( depends_on_list );
	}

	/**
	 * Each element is a whole "key: value" string, written out verbatim by ManifestTable.
	 */
	public Vector getOtherTagsList()
	{
		return( other_tags_list );
	}

	/** Adds a value to the Depends-On list
	*/
	public void addToDependsOnList( String value )
	{
		// check for duplicates
		if( !depends_on_list.contains( value ))
		{
			depends_on_list.addElement( value );
		}
	}

	/** Clears the Depends-On attribute list
	*/
	public void clearDependsOnList()
	{
		depends_on_list.clear();
	}

	/** Add a tag and its associated value to the list of 'other tags' attributes
	*/
	public void addToOtherTagsList( String value )
	{
		// Duplicates are detected on the whole "key: value" string, so the same key with a
		// different value is kept twice.
		if( !other_tags_list.contains( value ))
		{
			other_tags_list.addElement( value );
		}
	}

	/** Clear the list of tags which are not specifically supported through
	* methods in this class.
	*/
	public void clearOtherTagsList()
	{
		other_tags_list.clear();
	}
}
