/*
 * Maps one stored call parameter to a row with its own sequence id, its text value and a
 * many-to-one link whose BAM_ID column ties it to the parent BAMTargetEntry.
 */
package org.pelvizo.rice.ksb.messaging.bam;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.pelvizo.rice.krad.data.jpa.PortableSequenceGenerator;

/**
 * Persisted parameter of one service call in KRSB_BAM_PARM_T. This side owns the link to its
 * BAMTargetEntry, so the caller sets bamTargetEntry before the entry is stored.
 */
@Entity
@Table(name="KRSB_BAM_PARM_T")
public class BAMParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until persisted. The value then comes from KRSB_BAM_PARM_S at one database call per id,
	 * and there is no setter to assign it by hand.
	 */
	@Id
	@GeneratedValue(generator="KRSB_BAM_PARM_S")
	@PortableSequenceGenerator(name="KRSB_BAM_PARM_S")
	@Column(name="BAM_PARM_ID")
	private Long bamParamId;

	/**
	 * If this is left null, nothing fills BAM_ID for this row.
	 */
	@ManyToOne
	@JoinColumn(name="BAM_ID")
	private BAMTargetEntry bamTargetEntry;

	@Column(name="PARM")
	private String param;

	public Long getBamParamId() {
		return bamParamId;
	}

	public BAMTargetEntry getBamTargetEntry() {
		return bamTargetEntry;
	}

	public void setBamTargetEntry(BAMTargetEntry bamTargetEntry) {
		this.bamTargetEntry = bamTargetEntry;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

}
