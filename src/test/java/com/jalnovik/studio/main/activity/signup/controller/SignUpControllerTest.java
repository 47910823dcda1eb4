/*
 * Checks the static SignUpController validators at their boundaries, where 0 means the input
 * passes and any other value is the string resource of the error to show. The cases sit just below
 * and just at each length limit, and also cover case-sensitive matching and empty input.
 */
package com.jalnovik.studio.main.activity.signup.controller;

import static org.junit.Assert.assertEquals;

import com.jalnovik.studio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The checks of the sign-up and account forms: 0 means valid, otherwise the message to show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignUpControllerTest {

	@Test
	public void fullNameMustNotBeEmpty() {
		assertEquals(R.string.error_too_short, SignUpController.validateFullName(""));
		// Only the empty string is rejected. A single space already passes, so the name is not
		// trimmed before its length is checked.
		assertEquals(0, SignUpController.validateFullName(" "));
		assertEquals(0, SignUpController.validateFullName("A"));
	}

	@Test
	public void emailNeedsFiveCharactersAndAValidForm() {
		assertEquals(R.string.error_invalid_email, SignUpController.validateEmail("a@bc"));
		assertEquals(0, SignUpController.validateEmail("a@b.c"));
		// These three fail on form, not length: no @, no dot in the part after it, and a space
		// before it.
		assertEquals(R.string.error_invalid_email, SignUpController.validateEmail("abcdef"));
		assertEquals(R.string.error_invalid_email, SignUpController.validateEmail("ann@example"));
		assertEquals(R.string.error_invalid_email, SignUpController.validateEmail("ann smith@example.com"));
		// Dots and a plus in the part before the @ and a domain with several labels are all
		// accepted.
		assertEquals(0, SignUpController.validateEmail("ann.smith+studio@example.co.uk"));
	}

	@Test
	public void usernameLengthIsThreeToTwenty() {
		assertEquals(R.string.error_too_short, SignUpController.validateUsernameLength(""));
		assertEquals(R.string.error_too_short, SignUpController.validateUsernameLength("ab"));
		assertEquals(0, SignUpController.validateUsernameLength("abc"));
		// Both ends are inclusive: 3 and 20 letters pass, and 21 letters map to the separate
		// too_long resource rather than an error_ one.
		assertEquals(0, SignUpController.validateUsernameLength("abcdefghijklmnopqrst"));
		assertEquals(R.string.too_long, SignUpController.validateUsernameLength("abcdefghijklmnopqrstu"));
	}

	@Test
	public void passwordNeedsEightCharactersAndAMatchingVerify() {
		// Seven characters fail and eight pass, so eight is the minimum.
		assertEquals(R.string.error_too_short, SignUpController.validatePassword("1234567"));
		assertEquals(0, SignUpController.validatePassword("12345678"));
		assertEquals(0, SignUpController.validateVerify("password1", "password1"));
		// The comparison is case-sensitive: one letter differing only in case counts as a
		// mismatch.
		assertEquals(R.string.error_verify_mismatch, SignUpController.validateVerify("password1", "Password1"));
		// Two empty fields are not treated as matching, so an empty verify is rejected even when
		// the password is empty too.
		assertEquals(R.string.error_verify_mismatch, SignUpController.validateVerify("", ""));
	}
}
