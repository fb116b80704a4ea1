/*
 * Robolectric tests feed hand-written server replies to ParseJsonUtil's static parsers. The
 * SUCCESS/FAIL envelope is checked in both JSON and plain-text form, and notes records that aren't
 * JSON come back with empty fields. The login reply is checked field by field, including an
 * address that is itself JSON inside a string. List parsers give null for a FAIL reply without
 * their array, and failed or non-JSON login replies leave the given UserInfo unchanged.
 */
package com.zalvidor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvidor.model.SimpleReturn;
import com.zalvidor.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply envelopes every server call goes through, and the login reply that fills the user. */
@RunWith(RobolectricTestRunner.class)
public class ParseJsonUtilTest {

	@Test
	public void simpleReturnReadsJsonAndPlainTextEnvelopes() {
		assertTrue(ParseJsonUtil.parseSimpleReturn("{\"return\":\"SUCCESS\"}").isSuccess());

		SimpleReturn fail = ParseJsonUtil.parseSimpleReturn("{\"return\":\"FAIL\",\"reason\":\"验证码错误\"}");
		assertFalse(fail.isSuccess());
		assertEquals("验证码错误", fail.getFallReason());

		// Plain text is read after trimming, and lower case counts: " success\n" succeeds.
		assertTrue(ParseJsonUtil.parseSimpleReturn(" success\n").isSuccess());
		SimpleReturn plainFail = ParseJsonUtil.parseSimpleReturn("FAIL");
		assertFalse(plainFail.isSuccess());
		// A plain-text FAIL has an empty reason rather than null.
		assertEquals("", plainFail.getFallReason());
	}

	@Test
	public void notesRecordsThatAreNotJsonReadAsEmpty() {
		// Input that isn't JSON gives a record with empty fields, not null.
		assertEquals("", ParseJsonUtil.parseMeiRu("偏少").getRuzi());
		assertEquals("", ParseJsonUtil.parseMeiFu("偏少").getYanse());
		assertEquals("", ParseJsonUtil.parseSiMi("偏少").getLiang());
		assertEquals("", ParseJsonUtil.parseMeiTi("58.5").getTizhong());
	}

	@Test
	public void loginReplyFillsTheUser() {
		UserInfo info = new UserInfo();
		// The address value is a JSON object written as a string; the parser reads it a second
		// time into the four consignee fields.
		String reply = "{\"return\":\"SUCCESS\",\"uid\":\"u100\",\"nickname\":\"小米妈妈\",\"avatar\":\"/uploads/a.jpg\","
				+ "\"bb_birthday\":\"2024-3-1\",\"period_status\":2,\"parturition\":\"1\",\"daily_login\":2,"
				+ "\"mobile\":\"none\",\"signature\":\"你好\",\"city\":\"杭州\","
				+ "\"address\":\"{\\\"address\\\":\\\"西湖路1号\\\",\\\"consignee\\\":\\\"张三\\\",\\\"contact\\\":\\\"13800000000\\\",\\\"code\\\":\\\"310000\\\"}\"}";

		assertTrue(ParseJsonUtil.parseLoginUserData(reply, info).isSuccess());

		assertEquals("u100", info.getUid());
		assertEquals("小米妈妈", info.getNickName());
		assertEquals("2024-3-1", info.getBb_birthtime());
		// daily_login 2 reads as checked in.
		assertTrue(info.isQiandao());
		// A mobile of "none" becomes an empty phone number.
		assertEquals("", info.getPhone_num());
		assertEquals("你好", info.Getsignature());
		assertEquals("西湖路1号", info.getConsignee_address());
		assertEquals("张三", info.getConsignee_name());
		assertEquals("13800000000", info.getConsignee_phone());
		assertEquals("310000", info.getConsignee_zip_code());
	}

	@Test
	public void repliesWithoutTheirArrayOrNotJsonGiveNullOrFailure() {
		// An HTML error page gives a failed result instead of an exception.
		assertFalse(ParseJsonUtil.parseUserData("<html>502</html>", new UserInfo()).isSuccess());
		// FAIL replies without the list array give null from each list parser.
		assertNull(ParseJsonUtil.parseMytopic("{\"return\":\"FAIL\"}"));
		assertNull(ParseJsonUtil.parseOtherPublishs("{\"return\":\"FAIL\"}"));
		assertNull(ParseJsonUtil.parseMyGroupTopic("{\"return\":\"FAIL\"}"));
		assertNull(ParseJsonUtil.parseSearchTopic("{\"return\":\"FAIL\"}"));
		assertNull(ParseJsonUtil.parseKonwledgeList("{\"return\":\"FAIL\"}"));
	}

	@Test
	public void failedOrBrokenLoginReplyLeavesTheUserAlone() {
		UserInfo info = new UserInfo();
		info.setUid("u1");

		SimpleReturn fail = ParseJsonUtil.parseLoginUserData("{\"return\":\"FAIL\",\"reason\":\"密码错误\"}", info);
		assertFalse(fail.isSuccess());
		assertEquals("密码错误", fail.getFallReason());

		assertFalse(ParseJsonUtil.parseLoginUserData("<html>502</html>", info).isSuccess());
		// Neither the FAIL nor the HTML reply touched the uid set earlier.
		assertEquals("u1", info.getUid());
	}
}
