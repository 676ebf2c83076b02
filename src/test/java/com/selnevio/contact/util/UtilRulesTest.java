package com.selnevio.contact.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text rules the jobs rest on: stored phones, passwords, phone numbers, codes and pinyin. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void storedPhonesAreShiftedAndPasswordsSaltedMd5() {
		assertEquals("EGLDDDDDDDE", TextCodec.shiftEncode("13800000001"));
		String mixed = "+86 138-0000 张伟 az~@x.cn";
		assertEquals(mixed, TextCodec.shiftDecode(TextCodec.shiftEncode(mixed)));
		assertEquals("张伟", TextCodec.shiftEncode("张伟"));
		assertEquals("u\u000e\u0012", TextCodec.shiftEncode("az~"));
		assertNull(TextCodec.shiftDecode(null));
		assertEquals("", TextCodec.cleanText(null));
		// what the server holds for the password "123456": MD5 of "seeme" + password + "chy"
		assertEquals("f2d4194a3b6f807948f77e6b20c5dbb2", TextCodec.md5Salted("123456"));
	}

	@Test
	public void phoneNumbersAreMaskedLocatedAndNamedByCarrier() {
		assertEquals("1381****678", PhoneStringUtils.maskPhone("13812345678"));
		assertEquals("lina@mail.example", PhoneStringUtils.maskPhone("lina@mail.example"));
		assertEquals("110", PhoneStringUtils.maskPhone("110"));
		for (String phone : new String[] { "13812345678", "+8613812345678", "8613812345678", "+86 138 1234 5678" })
			assertEquals(phone, "1381234", PhoneStringUtils.extractPhonePrefix(phone));
		assertEquals("", PhoneStringUtils.extractPhonePrefix("010-58800001"));
		assertEquals("中国移动", PhoneStringUtils.getCarrierName("+86 138-0000-0001"));
		assertEquals("中国电信", PhoneStringUtils.getCarrierName("13300000000"));
		assertEquals("中国联通", PhoneStringUtils.getCarrierName("13000000000"));
		assertEquals("", PhoneStringUtils.getCarrierName("110"));
	}

	@Test
	public void aRowShowsItsFirstPhoneThenItsEmail() {
		String[] columns = { "phone_1", "phone_2", "phone_3", "phone_4", "email" };
		MatrixCursor rows = new MatrixCursor(columns);
		rows.addRow(new Object[] { "", null, TextCodec.shiftEncode("13900000003"), "", "a@b.cn" });
		rows.addRow(new Object[] { "", "", "", null, "a@b.cn" });
		rows.moveToNext();
		assertEquals("13900000003", PhoneStringUtils.getPrimaryPhone(rows));
		rows.moveToNext();
		assertEquals("a@b.cn", PhoneStringUtils.getPrimaryPhone(rows));
		assertEquals("", PhoneStringUtils.getPrimaryPhoneNoEmail(rows));
	}

	@Test
	public void codesAddressesDatesAndGroupNames() {
		// the SMS check code (EntryActivity) and the e-mail address (CreateGroupSendEmailActivity)
		assertTrue(PhoneStringUtils.matchesRegex("LY05A103", "^[A-Za-z0-9]+$"));
		assertFalse(PhoneStringUtils.matchesRegex("LY05 A103", "^[A-Za-z0-9]+$"));
		String email = "[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+";
		assertTrue(PhoneStringUtils.matchesRegex("Li.Na@Mail.example", email));
		assertFalse(PhoneStringUtils.matchesRegex("lina@mail", email));
		assertFalse(PhoneStringUtils.matchesRegex("x lina@mail.example", email));
		assertEquals("03-15", PhoneStringUtils.normalizeDate("0000-03-15"));
		assertEquals("1987-03-15", PhoneStringUtils.normalizeDate("1987-03-15"));
		assertEquals("", PhoneStringUtils.normalizeDate("0000-00-00"));
		assertEquals("附中05届", PhoneStringUtils.pickReplacement("北师大附中2005届校友会", "附中05届"));
		assertEquals("杭州青年", PhoneStringUtils.pickReplacement("杭州青年", "杭青"));
		assertEquals("北京 · 海淀", PhoneStringUtils.joinWithDot("北京", "海淀"));
		assertEquals("海淀", PhoneStringUtils.joinWithDot("", "海淀"));
	}

	@Test
	public void pinyinTakesTheFirstReadingAndKeepsOtherCharacters() {
		assertEquals("zhang1", PinyinHelper.charToPinyin('张'));
		assertEquals("zhang3", PinyinHelper.charToPinyin('长'));
		assertEquals("a", PinyinHelper.charToPinyin('A'));
		assertEquals("7", PinyinHelper.charToPinyin('7'));
	}
}
