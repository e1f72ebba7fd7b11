/*
 * Runs the customer e-mail check over six beans in one batch and checks that only the first comes
 * out marked valid, since it is the only complete, single address.
 */
package ie.torletec.util.mail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Customer e-mail addresses are marked valid only when they are one plain, complete address.
 */
public class ValidateCustomerEmailsTest
{
	@Test
	public void marksEachAddress()
	{
		List<CustomerEmailValidatorBean> beans = Arrays.asList(new CustomerEmailValidatorBean("accounts@plant-hire.ie"),
				new CustomerEmailValidatorBean("accounts@plant-hire"), new CustomerEmailValidatorBean("two words@x.ie"),
				new CustomerEmailValidatorBean("Accounts <accounts@plant-hire.ie>"), new CustomerEmailValidatorBean(""),
				new CustomerEmailValidatorBean(null));

		ValidateCustomerEmails.validateCustomerEmails(beans);

		assertTrue(beans.get(0).isValidEmail());
		// Each other bean must stay unmarked: a domain with no dot, a space in the local part, a
		// display name around angle brackets, empty text and null. The address is the failure
		// message.
		for (int i = 1; i < beans.size(); i++)
			assertFalse(beans.get(i).getEmailAddress(), beans.get(i).isValidEmail());
	}
}
