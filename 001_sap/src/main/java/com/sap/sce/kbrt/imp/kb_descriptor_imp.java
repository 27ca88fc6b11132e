/*
 * Describes one knowledge base: the identity fields passed to the constructor, the hierarchy it
 * belongs to, its build, status and profiles, and the runtime data attached later such as data
 * source, session id and load status. equals and hashCode rest only on logsys, name, version and
 * the active flag, while kb_cache_key builds a separate string key that also includes id, build,
 * data source and session. The profile queries filter the profiles vector by object name and,
 * optionally, object type. Listeners registered with addChangeListener are told when
 * fireChangeEvent reports a new build.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.DescriptorChangeEvent;
import com.sap.sce.kbrt.DescriptorChangeListener;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_model_view;
import com.sap.sce.kbrt.kb_status;
import com.sap.sce.kbrt.object_type;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.sys.seq.vector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.event.EventListenerList;

public class kb_descriptor_imp
    implements kb_descriptor
{

  private static final long serialVersionUID = 1L;
  /**
   * Separator shared by toString and kb_cache_key.
   */
  private static String    delimiter = ":";
  /**
   * Data source set by setKb_DataSource and placed in the cache key; null until set.
   */
  private String           kb_DataSource;

  public kb_descriptor_imp(String logsys,
                           String name,
                           String version,
                           String kb_orgtype,
                           String kb_orgid,
                           Integer kb_usage,
                           boolean kb_active,
                           Integer kb_id,
                           Integer build,
                           String creator,
                           SAPDate from_date,
                           String changer,
                           SAPDate change_date,
                           Integer storage,
                           Integer type,
                           Integer status,
                           vector profiles,
						   boolean classical)
  {

    // Null logsys, orgid, usage and orgtype are replaced by "", "", the base usage and "00", so
    // only name, version and the remaining arguments may stay null.
    if (logsys == null)
    {
      m_logsys = "";
    }
    else
    {
      m_logsys = logsys;
    }

    if (null == kb_orgid)
    {
      m_kb_orgid = "";
    }
    else
    {
      m_kb_orgid = kb_orgid;
    }

    if (null == kb_usage)
    {
      m_kb_usage = kb_model_view.C_USAGE_BASE;
    }
    else
    {
      m_kb_usage = kb_usage;
    }

    m_name = name;
    // Hierarchy name and version start as the KB's own name and version and are replaced only by
    // non-null values passed to the kb_set_hierarchy setters.
    m_hierarchy_name = name;
    m_version = version;
    m_hierarchy_version = version;
    m_kb_active = kb_active;
    m_kb_id = kb_id;
    m_build = build;
    // The fiber build starts equal to the build and can be changed separately by
    // kb_set_fiber_build.
    m_fiber_build = build;
    m_from_date = from_date;

    if (kb_orgtype == null)
      kb_orgtype = "00";

    m_kb_orgtype = kb_orgtype;
    m_creator = creator;
    m_changer = changer;
    m_change_date = change_date;
    m_classical = classical;

    // storage 0 overrides the given status with status 2.
    if (storage != null && 0 == storage.intValue())
    {
      m_status = kb_status.c_released_int;
    }
    else
    {
      m_status = status;
    }

    // The vector is kept as given; every kb_profiles query reads it and needs it to be non-null.
    m_profiles = profiles;

    // Get the timestamp when this object was created.
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    // The creation time is taken in GMT, so descriptors built in different time zones compare on
    // one clock.
    m_desc_create_timestamp = new SAPTimestamp(cal);
  }

  // kb_descriptor.
  public String kb_hierarchy()
  {
    return m_hierarchy_name;
  }

  public String kb_logsys()
  {
    return m_logsys;
  }


  public String kb_name()
  {
    return m_name;
  }


  public String kb_version()
  {
    return m_version;
  }

  /**
   * The version takes part in equals and hashCode, so changing it on a descriptor already stored
   * in a hash-based collection makes it unfindable there.
   */
  public void set_kb_version(String version)
  {
	  this.m_version = version;
  }

  public Integer kb_usage()
  {
    return m_kb_usage;
  }


  public String kb_orgtype()
  {
    return m_kb_orgtype;
  }


  public String kb_orgid()
  {
    return m_kb_orgid;
  }


  public boolean kb_active()
  {
    return m_kb_active;
  }

  // CBOM classical indicator
  public boolean kb_classical()
  {
	  return m_classical;
  }


  public Integer kb_id()
  {
    return m_kb_id;
  }

  public void set_kb_id(Integer kb_id)
  {
    m_kb_id = kb_id;
  }

  public Integer kb_build()
  {
    return m_build;
  }

  /**
   * A new build changes kb_cache_key but not equals or hashCode.
   */
  public void set_kb_build(int build)
  {
    m_build = build;
  }

  public SAPDate kb_from_date()
  {
    return m_from_date;
  }


  public String kb_creator()
  {
    return m_creator;
  }


  public String kb_changer()
  {
    return m_changer;
  }


  public SAPDate kb_change_date()
  {
    return m_change_date;
  }


  public Integer kb_status()
  {
    return m_status;
  }


  public String toString()
  {
    // Joins logsys, name, version, build and the active flag with colons, for example
    // "SYS:KB1:1.0:3:active".
    return (m_logsys +
            delimiter +
            m_name +
            delimiter +
            m_version +
            delimiter +
            m_build +
            delimiter +
            (m_kb_active ? "active" : "inactive")
            );
  } // toString()

  public String getCacheString()
  {

    // Null fields show up as "null", for example "|kb_change_date:null" when no change date was
    // given.
    return "kb_hierarchy:" + m_hierarchy_name +
                      "|kb_logsys:"    + m_logsys +
                      "|kb_name:"      + m_name +
                      "|kb_version:"   + m_version +
                      "|kb_build:"     + m_build+
                      "|kb_usage:"     + m_kb_usage+
                      "|kb_orgtype:"   + m_kb_orgtype +
                      "|kb_orgid:"     + m_kb_orgid +
                      "|kb_active:"    + m_kb_active +
                      "|kb_id:"        + m_kb_id +
                      "|kb_fiber_build:"+ m_fiber_build +
                      "|kb_from_date:" + m_from_date +
                      "|kb_creator:"   + m_creator +
                      "|kb_changer:"   +m_changer +
                      "|kb_change_date:"+ m_change_date +
                      "|kb_status:"   + m_status;
  }


  public String[] kb_profiles()
  {
    // Profile names are returned in the order of the profiles vector, one entry per profile.
    int length   = m_profiles.length();
    String[] profiles = new String[m_profiles.length()];

    for( int i=0; i<length; i++)
    {
      profiles[i] = ((kbrtx_profile)m_profiles.elementAt( i)).name;
    }

    return profiles;
  }


  public String[] kb_profiles(String object_name, String objType)
  {
    int length = m_profiles.length();
    List profiles = new ArrayList();
    // The external type code is mapped to the table name stored in each profile's object key, so
    // the match below compares table names, not the codes the caller passed.
    object_type type = object_type.kbrtx_get_object_type(objType);

    if (null == type)
    {
      // format the exception text
      throw new IllegalArgumentException( "Object Type :"+objType +" is not supported. " +
                                          "Known types: 01, 02, 03, 04, 05, MARA, SERV, FINA, IPPR, GARA, KLAH, ABCL");
    }

    String  objTypeInternal = type.kbrtx_get_table_name();


    // Matching profiles are collected first because the size of the result array is not known
    // until the vector has been scanned.
    for( int i=0; i<length; i++ )
    {
      kbrtx_profile  profile = (kbrtx_profile)m_profiles.elementAt( i);

      if( profile.object.name.equals(object_name) &&
          profile.object.type.equals( objTypeInternal)
         )
      {
        profiles.add(profile);
      }
    }

    length   = profiles.size();
    String[] ret_profiles = new String[length];

    for( int i=0; i<length; i++ )
    {
      ret_profiles[i] = ((kbrtx_profile)profiles.get(i)).name;
    }

    return ret_profiles;
  }


  public String[] kb_profiles( String object_name )
  {
    int length = m_profiles.length();
    List profiles = new ArrayList();

    for( int i=0; i<length; i++ )
    {
      kbrtx_profile  profile = (kbrtx_profile)m_profiles.elementAt( i);

      // Only the object name is compared, so profiles of any object type with that name are
      // returned.
      if( profile.object.name.equals(object_name) )
      {
        profiles.add(profile);
      }
    }

    length   = profiles.size();
    String[] ret_profiles = new String[length];

    for(int i=0; i<length; i++)
    {
      ret_profiles[i] = ((kbrtx_profile)profiles.get(i)).name;
    }

    return ret_profiles;
  }


  public vector getKBProfiles()
  {
    return m_profiles;
  }


  /**
   * Returns the external hierarchy category.
   */
  public String kb_ext_category()
  {
    return m_ext_category;
  }


  /**
   * Returns the config hierarchy version.
   */
  public String kb_hierarchy_version()
  {
    return m_hierarchy_version;
  }

  public boolean equals(Object obj)
  {
    // Also returns false for null, since instanceof is false for null.
    if (!(obj instanceof kb_descriptor_imp))
    {
      return false;
    }

    kb_descriptor_imp tmp_descr = (kb_descriptor_imp)obj;

    // logsys, name, version and active indicator should be equal indicating equality..
    if (!this.m_logsys.equals(tmp_descr.m_logsys))
    {
      return false;
    }
    if (!this.m_name.equals(tmp_descr.m_name))
    {
      return false;
    }
    if (!this.m_version.equals(tmp_descr.m_version))
    {
      return false;
    }
    if (this.m_kb_active != tmp_descr.m_kb_active)
    {
      return false;
    }

    return true;
  }


  public int hashCode()
  {
    // Uses a subset of the fields equals compares, so equal descriptors always share a hash; name
    // and version must be non-null here and in equals.
    return this.m_name.hashCode() ^ this.m_version.hashCode() ^ this.m_logsys.hashCode();
  }


  /**
   * Identifies the object a profile belongs to; type holds the table name that kb_profiles(String,
   * String) compares against.
   */
  public static class kbrtx_object_key
      implements Serializable
  {
    public String name;         // Goods number
    public String type;         // Object type (table name)
  } // kbrtx_object_key


  /**
   * One profile entry of the profiles vector: the object it applies to plus the profile id
   * returned by the kb_profiles queries.
   */
  public static class kbrtx_profile
      implements Serializable
  {
    public  kbrtx_object_key object;
    public String            name;      // Profile ID
  } // kbrtx_profile


  // data.
  private String        m_hierarchy_name;    // config hierarchy name
  private String        m_hierarchy_version; // config hierarchy version
  private String        m_logsys;            // system id
  private String        m_name;              // kb name
  private String        m_version;           // kb version
  private String        m_kb_orgtype;        // CPK
  private String        m_kb_orgid;          // CPK
  private Integer       m_kb_usage;          // CPK
  private boolean       m_kb_active;         // active indicator
  private Integer       m_kb_id;             // internal id
  /**
   * Set through kb_set_rootkb_id; null until then.
   */
  private Integer       m_rootkb_id;         // root kb id
  /**
   * Filled by kb_set_fiber_kbids and read through kb_get_fiberkb_ids.
   */
  private int []        m_super_kb_id;       // fiber superkb ids
  private Integer       m_build;             // kb build
  private Integer       m_fiber_build;       // fiber build
  private SAPDate       m_from_date;
  private SAPDate       m_change_date;
  private String        m_creator;           // created by
  private String        m_changer;           // changed by
  private Integer       m_status;            // indicates the status of the KB.
  private vector        m_profiles;          // profiles used for variantconfiguration

  /**
   * Atomic so that getKBLoadStatus and setKBLoadStatus see a single consistent value when used
   * from several threads.
   */
  private AtomicReference<kbLoadStatus> m_kb_load_status = new AtomicReference<>(kbLoadStatus.INITIAL);

  private String        m_ext_category;  // the external hierarchy category.

  // CBOM indicator if explode is classical or advanced
  private boolean  		m_classical;
  /**
   * Session part of kb_cache_key; null until setSessionId is called.
   */
  private String        sessionID;

  // the timestamp when the descriptor object was created
  private SAPTimestamp  m_desc_create_timestamp;


  public Integer kb_fiber_build()
  {
    return m_fiber_build;
  }

  protected void kb_set_fiber_build(Integer fiber_build)
  {
    m_fiber_build = fiber_build;
  }

  protected Integer kb_get_rootkb_id()
  {
    return m_rootkb_id;
  }

  protected void kb_set_rootkb_id(Integer rootkb_id)
  {
    m_rootkb_id = rootkb_id;
  }

  protected int[] kb_get_fiberkb_ids()
  {
    // Gives an empty array before any ids were set; afterwards the stored array itself is
    // returned, so writes into it change this descriptor.
    return (m_super_kb_id == null) ? new int[0] : m_super_kb_id;
  }

  /**
   * A null list leaves any earlier ids in place; each element must be an Integer.
   */
  protected void kb_set_fiber_kbids(List list)
  {
    if (list != null)
    {
      int size = list.size();
      m_super_kb_id = new int[size];
      for (int i = 0; i < size; i++)
      {
        m_super_kb_id[i] = ((Integer)list.get(i)).intValue();
      }
    }
  }

  /*
   * Returns a cache key related to the KB.
   */
  public String kb_cache_key()
  {
    // logsys:kbid:active:build:data_source:sapsession
    String key = kb_logsys() + delimiter + kb_id() + delimiter + kb_active() + delimiter + kb_build() + delimiter + kb_DataSource()+delimiter+sessionID;
    // Slashes become underscores, so logsys "A/B", id 12, active, build 3, source "DB" and session
    // "S1" give "A_B:12:true:3:DB:S1"; an unset source or session appears as "null".
    key = key.replace('/', '_');
    return key;
  }

  protected void kb_set_hierarchy_name(String name)
  {
    // A null name keeps the current hierarchy name, which is the KB name unless set before.
    if (name != null)
    {
      m_hierarchy_name = name;
    }
  }

  protected void kb_set_hierarchy_version(String version)
  {
    if (version != null)
    {
      m_hierarchy_version = version;
    }
  }

  public void setKb_DataSource(String kb_DataSource)
  {
    this.kb_DataSource = kb_DataSource;
  }

  public void kb_set_hierarchy_category(String category)
  {
    m_ext_category = category;
  }

  public String kb_DataSource()
  {
    return this.kb_DataSource;
  }

  public SAPTimestamp kb_desc_create_timestamp()
  {
    return m_desc_create_timestamp;
  }

  public void setSessionId(String sessionID)
  {
    this.sessionID=sessionID;
  }

  public KnowledgeBase getAssociatedKB()
  {
    // The lookup is keyed by this descriptor, so it depends on the cache's use of equals and
    // hashCode above.
    DataBase dbObj = DataBase.getDataBase();
    // The KB already loaded for this descriptor, as the KB cache holds it; nothing is loaded here.
    return dbObj.getCachedKnowledgeBase(this);
  }

/* (non-Javadoc)
 * @see com.sap.sce.kbrt.kb_descriptor#getKBLoadStatus()
 */
public kbLoadStatus getKBLoadStatus() {
    return m_kb_load_status.get();
}

/* (non-Javadoc)
 * @see com.sap.sce.kbrt.kb_descriptor#setKBLoadStatus(kbLoadStatus)
 */
@Override
public void setKBLoadStatus(kbLoadStatus kbLoadStatus)
{
  m_kb_load_status.set(kbLoadStatus);
}

  /**
   * Created on the first addChangeListener call; stays null while no listener has been added.
   */
  private EventListenerList _listeners;

  public void addChangeListener(DescriptorChangeListener listener)
  {
    if(_listeners == null)
    {
      _listeners = new EventListenerList();
    }
    _listeners.add(DescriptorChangeListener.class, listener);
  }

  public void removeConfigListener(DescriptorChangeListener listener)
  {
    // Nothing to remove or notify before the first listener is added.
    if(_listeners == null)
    {
      return;
    }
    _listeners.remove(DescriptorChangeListener.class, listener);
  }

  public void fireChangeEvent(DescriptorChangeEvent event)
  {
    if(_listeners == null)
    {
      return;
    }
    Object[] listeners = _listeners.getListenerList();
    // EventListenerList stores class and listener in pairs, so the walk steps by two from the end
    // and notifies listeners in reverse order of registration.
    for(int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if(listeners[i] != DescriptorChangeListener.class)
      {
        continue;
      }
      DescriptorChangeListener listener = (DescriptorChangeListener)listeners[i + 1];
      // Only the new-build change type is dispatched; events of any other type reach no listener.
      switch (event.getChangeType())
      {
        case DescriptorChangeEvent.ID_DESCRIPTOR_BUILD_NEW:
          listener.descriptorBuildUpdated(event);
          break;
      }
    }
  }

}
