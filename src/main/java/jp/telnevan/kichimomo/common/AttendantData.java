package jp.telnevan.kichimomo.common;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * One attendant row (_id 1..11) with its rate. Mutable holder with public fields and no checks.
 */
public class AttendantData {

	/** お供のID */
	public int id;
	/** 進化の段階 (0..3) */
	public int status;
	/** 所持数 */
	public int haveCount;
	/** この お供 全体の人力/秒 */
	public BigDecimal mps;
	/** 次の1体の値段. Set by the dialog that shows it. */
	public BigInteger nextCost;

	/** Drawable suffix of the current form, e.g. "a" for popattendant_0_a. */
	public String getStatus() {
		return KichimomoUtil.STATUS[status];
	}

	/** Asset suffix of the current form, e.g. "A" for omament_0_A. */
	public String getStatusB() {
		return KichimomoUtil.STATUS_B[status];
	}
}
