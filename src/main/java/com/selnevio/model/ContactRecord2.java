package com.selnevio.model;

/**
 * One entry of a public phone group (pg_field row): its ids, name, phone and column text.
 */
public final class ContactRecord2 {
	public final int pgfid;
	public final int pgid;
	public final String name;
	public final String phone;
	public final String groupby;

	public ContactRecord2(int pgfid, int pgid, String name, String phone, String groupby) {
		this.pgfid = pgfid;
		this.pgid = pgid;
		this.name = name;
		this.phone = phone;
		this.groupby = groupby;
	}
}
