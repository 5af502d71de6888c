/*
 * Boundary examples for four Tools validators: passwords, mobile numbers, identity numbers and
 * money amounts.
 */
package com.brinevan.logistics.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToolsTest {

	@Test
	public void passwordIsSixToTwentyLettersOrDigits() {
		// Lengths 6 and 20 pass while 5 and 21 fail, so both bounds are inclusive; spaces and
		// non-ASCII characters fail too.
		assertTrue(Tools.checkIsPassword("abc123"));
		assertTrue(Tools.checkIsPassword("A1234567890123456789"));
		assertFalse(Tools.checkIsPassword("abc12"));
		assertFalse(Tools.checkIsPassword("A12345678901234567890"));
		assertFalse(Tools.checkIsPassword("abc 123"));
		assertFalse(Tools.checkIsPassword("密码123456"));
	}

	@Test
	public void phoneNumberIsElevenDigitMobile() {
		assertTrue(Tools.checkIsPhoneNumber("13800000001"));
		// Ten digits, a leading 2 or a letter each fail.
		assertFalse(Tools.checkIsPhoneNumber("1380000000"));
		assertFalse(Tools.checkIsPhoneNumber("23800000001"));
		assertFalse(Tools.checkIsPhoneNumber("1380000000a"));
	}

	@Test
	public void userIdIsFifteenOrEighteenCharacterIdCard() {
		assertTrue(Tools.checkIsUserId("110101199003071234"));
		assertTrue(Tools.checkIsUserId("11010119900307123X"));
		// 15 digits pass and 16 fail; X passes as the last character but not as the first.
		assertTrue(Tools.checkIsUserId("110101900307123"));
		assertFalse(Tools.checkIsUserId("1101011990030712"));
		assertFalse(Tools.checkIsUserId("X10101199003071234"));
	}

	@Test
	public void moneyHasAtMostTwoDecimals() {
		assertTrue(Tools.isMoney("120"));
		assertTrue(Tools.isMoney("120.5"));
		assertTrue(Tools.isMoney("120.55"));
		// Three decimals, a minus sign or a lone dot fail.
		assertFalse(Tools.isMoney("120.555"));
		assertFalse(Tools.isMoney("12a"));
		assertFalse(Tools.isMoney("-5"));
		assertFalse(Tools.isMoney("."));
	}

}
