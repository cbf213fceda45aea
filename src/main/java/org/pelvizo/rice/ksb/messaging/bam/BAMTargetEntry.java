/*
 * Each instance maps to one row of KRSB_BAM_T and records one service call: service and method
 * names, thread, call time, URL, target and exception text, a server-side flag and its BAMParam
 * children. The public getters and setters route through the matching
 * _persistence_get_/_persistence_set_ pairs. Those pairs first check the current fetch group, and
 * on set they send a PropertyChangeEvent to any attached listener before the field changes. The
 * remaining methods let EclipseLink store and read back per-instance state (primary key, cache
 * key, session, fetch group, relationship and link data) and clone or create instances. Only the
 * callback field sits outside this machinery.
 */
package org.pelvizo.rice.ksb.messaging.bam;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.persistence.descriptors.changetracking.ChangeTracker;
import org.eclipse.persistence.internal.descriptors.PersistenceEntity;
import org.eclipse.persistence.internal.descriptors.PersistenceObject;
import org.eclipse.persistence.internal.weaving.PersistenceWeaved;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedChangeTracking;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedFetchGroups;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedRest;
import org.eclipse.persistence.queries.FetchGroupTracker;
import org.pelvizo.rice.krad.data.jpa.PortableSequenceGenerator;
import org.pelvizo.rice.krad.data.jpa.converters.Boolean01Converter;
import org.pelvizo.rice.ksb.api.messaging.AsynchronousCallback;

/**
 * Implements EclipseLink's change-tracking, fetch-group and REST interfaces directly, so the
 * provider reads and writes entity state through the _persistence_ methods below rather than by
 * reflection.
 */
@Entity
@Table(name="KRSB_BAM_T")
public class BAMTargetEntry implements Serializable, Cloneable, PersistenceWeaved, PersistenceEntity, PersistenceObject,
        FetchGroupTracker, PersistenceWeavedFetchGroups, ChangeTracker, PersistenceWeavedChangeTracking,
        PersistenceWeavedRest {

	private static final long serialVersionUID = -8376674801367598316L;

	/**
	 * The key comes from the KRSB_BAM_S sequence and is assigned by the provider when the entity
	 * is persisted, so it stays null on a new, unsaved instance unless set by hand.
	 */
	@Id
	@GeneratedValue(generator="KRSB_BAM_S")
    @PortableSequenceGenerator(name="KRSB_BAM_S")
	@Column(name="BAM_ID")
	private Long bamId;
	
	@Column(name="SVC_NM")
	private String serviceName;
	
	@Column(name="MTHD_NM")
	private String methodName;
	
	@Column(name="THRD_NM")
	private String threadName;
	
	@Column(name="CALL_DT")
	private Timestamp callDate;
	
	@Column(name="SVC_URL")
	private String serviceURL;
	
	@Column(name="TGT_TO_STR")
	private String targetToString;
	
	@Column(name="EXCPN_TO_STR")
	private String exceptionToString;
	
	/**
	 * Declared lazily fetched, so reading it through the getter on a partially loaded entity goes
	 * through the fetch-group check first; the column allows up to 4000 characters.
	 */
	@Lob @Basic(fetch = FetchType.LAZY)
    @Column(name="EXCPN_MSG", length=4000)
    private String exceptionMessage;
	
    /**
     * Stored through Boolean01Converter rather than the database's own boolean type; a null here
     * is passed to that converter as is.
     */
    @Column(name="SRVR_IND")
    @Convert(converter=Boolean01Converter.class)
    private Boolean serverInvocation;
	
	/**
	 * The foreign key is owned by the bamTargetEntry field on BAMParam (mappedBy), and
	 * CascadeType.ALL carries persist, merge, remove and refresh from this entry to every
	 * parameter in the list.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy="bamTargetEntry")
	private List<BAMParam> bamParams = new ArrayList<BAMParam>();
	
	/**
	 * Not persisted, and its accessors use the field directly, so no fetch check or change event
	 * applies to it.
	 */
	@Transient
	private AsynchronousCallback callback;
	  
  	public BAMTargetEntry() {
	}
	    
	/**
	 * Mutates the list returned by the getter in place; the list reference does not change, so no
	 * property-change event is sent for this add.
	 */
	public void addBamParam(BAMParam bamParam) {
		_persistence_get_bamParams().add(bamParam);
	}

	/**
	 * Each public getter below delegates to its _persistence_get_ twin, so every read passes the
	 * fetch-group check; each setter delegates to _persistence_set_, which also notifies the
	 * listener.
	 */
	public String getExceptionToString() {
		return _persistence_get_exceptionToString();
	}

	public void setExceptionToString(String exceptionToString) {
		_persistence_set_exceptionToString(exceptionToString);
	}

	public String getServiceName() {
		return _persistence_get_serviceName();
	}

	public void setServiceName(String serviceName) {
		_persistence_set_serviceName(serviceName);
	}

	public String getServiceURL() {
		return _persistence_get_serviceURL();
	}

	public void setServiceURL(String serviceURL) {
		_persistence_set_serviceURL(serviceURL);
	}

	public String getTargetToString() {
		return _persistence_get_targetToString();
	}

	public void setTargetToString(String targetToString) {
		_persistence_set_targetToString(targetToString);
	}

	public Long getBamId() {
		return _persistence_get_bamId();
	}

	public void setBamId(Long bamId) {
		_persistence_set_bamId(bamId);
	}

	public String getExceptionMessage() {
		return _persistence_get_exceptionMessage();
	}

	public void setExceptionMessage(String exceptionMessage) {
		_persistence_set_exceptionMessage(exceptionMessage);
	}

	public Boolean getServerInvocation() {
		return _persistence_get_serverInvocation();
	}

	public void setServerInvocation(Boolean serverInvocation) {
		_persistence_set_serverInvocation(serverInvocation);
	}

	public Timestamp getCallDate() {
		return _persistence_get_callDate();
	}

	public void setCallDate(Timestamp callDate) {
		_persistence_set_callDate(callDate);
	}

	public String getMethodName() {
		return _persistence_get_methodName();
	}

	public void setMethodName(String methodName) {
		_persistence_set_methodName(methodName);
	}

	public String getThreadName() {
		return _persistence_get_threadName();
	}

	public void setThreadName(String threadName) {
		_persistence_set_threadName(threadName);
	}

	public List<BAMParam> getBamParams() {
		return _persistence_get_bamParams();
	}

	public void setBamParams(List<BAMParam> bamParams) {
		_persistence_set_bamParams(bamParams);
	}

	/**
	 * Plain field access, unlike the persistent properties above.
	 */
	public AsynchronousCallback getCallback() {
		return callback;
	}

	public void setCallback(AsynchronousCallback callback) {
		this.callback = callback;
	}

    /**
     * Runs on a copy made by _persistence_shallow_clone and clears the listener, fetch group,
     * session and cached primary key, so the copy does not report changes to, or claim the
     * identity of, the original's session. The cache key is left as copied.
     */
    public Object _persistence_post_clone() {
        _persistence_listener = null;
        _persistence_fetchGroup = null;
        _persistence_session = null;
        _persistence_primaryKey = null;
        return this;
    }
    /**
     * Object.clone copies fields one by one, so the copy shares the same bamParams list and field
     * values as the source until _persistence_post_clone adjusts it.
     */
    public Object _persistence_shallow_clone() {
   		try {
   			return super.clone();
   		} catch (Throwable exception) {
   			// Any failure from clone, checked or not, propagates unchanged; the throw keyword is
   			// only there because rethrow's declared return type is RuntimeException.
   			throw rethrow(exception);
   		}
    }
    
    
    /**
     * Returns the key object cached by the provider, which is separate from the bamId field and
     * can be null even when bamId is set.
     */
    public Object _persistence_getId() {
        return _persistence_primaryKey;
    }
    public void _persistence_setId(Object id) {
        _persistence_primaryKey = id;
    }
    public org.eclipse.persistence.internal.identitymaps.CacheKey _persistence_getCacheKey() {
        return _persistence_cacheKey;
    }
    public void _persistence_setCacheKey(org.eclipse.persistence.internal.identitymaps.CacheKey cacheKey) {
        _persistence_cacheKey = cacheKey;
    }
    /**
     * Ignores the passed instance and returns a fresh, empty entity for the provider to fill.
     */
    public Object _persistence_new(PersistenceObject original) {
        return new BAMTargetEntry();
    }
    /**
     * Java-transient, like the other state fields here, so Java serialization drops the cached
     * key, cache key and listener; a deserialized copy starts with all three null.
     */
    protected transient Object _persistence_primaryKey;
    
    protected transient org.eclipse.persistence.internal.identitymaps.CacheKey _persistence_cacheKey;
    
    protected transient PropertyChangeListener _persistence_listener;
    
    /**
     * Name-based read with no fetch check. Names are compared with ==, so a match needs the same
     * String instance as these literals (for example an interned constant). Any unknown name falls
     * through to return null.
     */
    public Object _persistence_get(String attribute) {
        if(attribute == "exceptionMessage") {
            return exceptionMessage;
        }
        if(attribute == "bamId") {
            return bamId;
        }
        if(attribute == "serviceURL") {
            return serviceURL;
        }
        if(attribute == "threadName") {
            return threadName;
        }
        if(attribute == "bamParams") {
            return bamParams;
        }
        if(attribute == "targetToString") {
            return targetToString;
        }
        if(attribute == "exceptionToString") {
            return exceptionToString;
        }
        if(attribute == "callDate") {
            return callDate;
        }
        if(attribute == "methodName") {
            return methodName;
        }
        if(attribute == "serverInvocation") {
            return serverInvocation;
        }
        if(attribute == "serviceName") {
            return serviceName;
        }
        return null;
    }
    
    /**
     * Name-based write with no fetch check and no change event. The casts throw ClassCastException
     * if the value has the wrong type, and an unknown name changes nothing.
     */
    public void _persistence_set(String attribute, Object value) {
        if(attribute == "exceptionMessage") {
            exceptionMessage = (String)value;
            return;
        }
        if(attribute == "bamId") {
            bamId = (Long)value;
            return;
        }
        if(attribute == "serviceURL") {
            serviceURL = (String)value;
            return;
        }
        if(attribute == "threadName") {
            threadName = (String)value;
            return;
        }
        if(attribute == "bamParams") {
            // Raw cast: the element type of the incoming list is not checked here.
            bamParams = (List)value;
            return;
        }
        if(attribute == "targetToString") {
            targetToString = (String)value;
            return;
        }
        if(attribute == "exceptionToString") {
            exceptionToString = (String)value;
            return;
        }
        if(attribute == "callDate") {
            callDate = (Timestamp)value;
            return;
        }
        if(attribute == "methodName") {
            methodName = (String)value;
            return;
        }
        if(attribute == "serverInvocation") {
            serverInvocation = (Boolean)value;
            return;
        }
        if(attribute == "serviceName") {
            serviceName = (String)value;
            return;
        }
    }
    
    public String _persistence_get_exceptionMessage() {
        _persistence_checkFetched("exceptionMessage");
        return exceptionMessage;
    }
    /**
     * The fetch check runs before the change event so that the old value passed to the listener is
     * the loaded one rather than an unfetched placeholder.
     */
    public void _persistence_set_exceptionMessage(String exceptionMessage) {
        _persistence_checkFetchedForSet("exceptionMessage");
        // The event has to be sent before the assignment below, because it reads
        // this.exceptionMessage as the old value; every other setter follows the same order.
        _persistence_propertyChange("exceptionMessage", this.exceptionMessage, exceptionMessage);
        this.exceptionMessage = exceptionMessage;
    }
    public Long _persistence_get_bamId() {
        _persistence_checkFetched("bamId");
        return bamId;
    }
    public void _persistence_set_bamId(Long bamId) {
        _persistence_checkFetchedForSet("bamId");
        _persistence_propertyChange("bamId", this.bamId, bamId);
        this.bamId = bamId;
    }
    public String _persistence_get_serviceURL() {
        _persistence_checkFetched("serviceURL");
        return serviceURL;
    }
    public void _persistence_set_serviceURL(String serviceURL) {
        _persistence_checkFetchedForSet("serviceURL");
        _persistence_propertyChange("serviceURL", this.serviceURL, serviceURL);
        this.serviceURL = serviceURL;
    }
    public String _persistence_get_threadName() {
        _persistence_checkFetched("threadName");
        return threadName;
    }
    public void _persistence_set_threadName(String threadName) {
        _persistence_checkFetchedForSet("threadName");
        _persistence_propertyChange("threadName", this.threadName, threadName);
        this.threadName = threadName;
    }
    /**
     * Returns the live list, so callers that add to it, as addBamParam does, change the entity's
     * state directly.
     */
    public List _persistence_get_bamParams() {
        _persistence_checkFetched("bamParams");
        return bamParams;
    }
    /**
     * Replacing the list sends an event only when the new list is a different reference from the
     * current one.
     */
    public void _persistence_set_bamParams(List bamParams) {
        _persistence_checkFetchedForSet("bamParams");
        _persistence_propertyChange("bamParams", this.bamParams, bamParams);
        this.bamParams = bamParams;
    }
    public String _persistence_get_targetToString() {
        _persistence_checkFetched("targetToString");
        return targetToString;
    }
    public void _persistence_set_targetToString(String targetToString) {
        _persistence_checkFetchedForSet("targetToString");
        _persistence_propertyChange("targetToString", this.targetToString, targetToString);
        this.targetToString = targetToString;
    }
    public String _persistence_get_exceptionToString() {
        _persistence_checkFetched("exceptionToString");
        return exceptionToString;
    }
    public void _persistence_set_exceptionToString(String exceptionToString) {
        _persistence_checkFetchedForSet("exceptionToString");
        _persistence_propertyChange("exceptionToString", this.exceptionToString, exceptionToString);
        this.exceptionToString = exceptionToString;
    }
    public Timestamp _persistence_get_callDate() {
        _persistence_checkFetched("callDate");
        return callDate;
    }
    public void _persistence_set_callDate(Timestamp callDate) {
        _persistence_checkFetchedForSet("callDate");
        _persistence_propertyChange("callDate", this.callDate, callDate);
        this.callDate = callDate;
    }
    public String _persistence_get_methodName() {
        _persistence_checkFetched("methodName");
        return methodName;
    }
    public void _persistence_set_methodName(String methodName) {
        _persistence_checkFetchedForSet("methodName");
        _persistence_propertyChange("methodName", this.methodName, methodName);
        this.methodName = methodName;
    }
    public Boolean _persistence_get_serverInvocation() {
        _persistence_checkFetched("serverInvocation");
        return serverInvocation;
    }
    public void _persistence_set_serverInvocation(Boolean serverInvocation) {
        _persistence_checkFetchedForSet("serverInvocation");
        _persistence_propertyChange("serverInvocation", this.serverInvocation, serverInvocation);
        this.serverInvocation = serverInvocation;
    }
    public String _persistence_get_serviceName() {
        _persistence_checkFetched("serviceName");
        return serviceName;
    }
    public void _persistence_set_serviceName(String serviceName) {
        _persistence_checkFetchedForSet("serviceName");
        _persistence_propertyChange("serviceName", this.serviceName, serviceName);
        this.serviceName = serviceName;
    }
    
    public PropertyChangeListener _persistence_getPropertyChangeListener() {
        return _persistence_listener;
    }
    
    public void _persistence_setPropertyChangeListener(PropertyChangeListener listener) {
        _persistence_listener = listener;
    }
    public void _persistence_propertyChange(String property, Object oldValue, Object newValue) {
        // Fires only when a listener is attached and the two values are different references.
        // Setting a field to the same String instance sends nothing, while an equal but separate
        // instance still sends an event, as does a change from null to a value.
        if (_persistence_listener != null && oldValue != newValue) {
            _persistence_listener.propertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
        }
    }
    
    protected transient org.eclipse.persistence.sessions.Session _persistence_session;
    
    public org.eclipse.persistence.sessions.Session _persistence_getSession() {
        return _persistence_session;
    }
    
    public void _persistence_setSession(org.eclipse.persistence.sessions.Session session) {
        _persistence_session = session;
    }
    
    /**
     * Not persisted and not written by JAXB, but it is not Java-transient, so plain Java
     * serialization still carries the fetch group.
     */
    @Transient
    @XmlTransient
    protected org.eclipse.persistence.queries.FetchGroup _persistence_fetchGroup;
    
    public org.eclipse.persistence.queries.FetchGroup _persistence_getFetchGroup() {
        return _persistence_fetchGroup;
    }
    public void _persistence_setFetchGroup(org.eclipse.persistence.queries.FetchGroup fetchGroup) {
        this._persistence_fetchGroup = fetchGroup;
    }
    
    /**
     * A flag the provider stores and reads back through the pair below; nothing in this class acts
     * on it.
     */
    protected transient boolean _persistence_shouldRefreshFetchGroup;
    public boolean _persistence_shouldRefreshFetchGroup() {
        return _persistence_shouldRefreshFetchGroup;
    }
    public void _persistence_setShouldRefreshFetchGroup(boolean refreshFetchGroup) {
        this._persistence_shouldRefreshFetchGroup = refreshFetchGroup;
    }
    public void _persistence_resetFetchGroup() {
    }
    
    /**
     * A null fetch group means the whole entity counts as loaded, so every attribute passes;
     * otherwise the attribute must be in the group.
     */
    public boolean _persistence_isAttributeFetched(String attribute) {
        return this._persistence_fetchGroup == null || this._persistence_fetchGroup.containsAttributeInternal(attribute);
    }
    
    /**
     * Runs before every persistent getter; for an attribute outside the fetch group it hands the
     * entity and name to EntityManagerImpl before the field is returned.
     */
    public void _persistence_checkFetched(String attribute) {
        if (!_persistence_isAttributeFetched(attribute)) {
            org.eclipse.persistence.internal.jpa.EntityManagerImpl.processUnfetchedAttribute(this, attribute);
        }
    }
    
    /**
     * Same check as for reads, but routed to the set-specific handler, and used by every
     * persistent setter before the change event.
     */
    public void _persistence_checkFetchedForSet(String attribute) {
        if (!_persistence_isAttributeFetched(attribute)) {
            org.eclipse.persistence.internal.jpa.EntityManagerImpl.processUnfetchedAttributeForSet(this, attribute);
        }
    }
    
    /**
     * Relationship data and the link below are held only for the REST interfaces and are
     * Java-transient, so neither survives serialization.
     */
    protected transient List _persistence_relationshipInfo;
    
    public List _persistence_getRelationships() {
        return _persistence_relationshipInfo;
    }
    
    public void _persistence_setRelationships(List relationshipInfo) {
        _persistence_relationshipInfo = relationshipInfo;
    }
    protected transient org.eclipse.persistence.internal.jpa.rs.metadata.model.Link _persistence_href;
    public org.eclipse.persistence.internal.jpa.rs.metadata.model.Link _persistence_getHref() {
        return _persistence_href;
    }
    public void _persistence_setHref(org.eclipse.persistence.internal.jpa.rs.metadata.model.Link href) {
        _persistence_href = href;
    }

    // rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable is thrown as
        // is without being wrapped, even when it is a checked exception.
        throw (T) thrown;
    }
    
}
