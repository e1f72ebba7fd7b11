package ie.torletec.service.postcode.craftyclick.ui.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.torletec.service.postcode.craftyclick.bean.AddressDataFormatted;
import ie.torletec.service.postcode.craftyclick.bean.CraftyResponse;
import ie.torletec.service.postcode.craftyclick.bean.DeliveryPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The post code look-up's answer made into address choices: one per delivery point, each with
 * its own lines and the post code's town, counties and post code; an answer with no delivery
 * points gives none.
 */
public class PostCodeAddressBeanFactoryTest
{
	private static DeliveryPoint point(String organisation, String line1, String udprn)
	{
		DeliveryPoint p = new DeliveryPoint();
		p.setOrganisation_name(organisation);
		p.setLine_1(line1);
		p.setUdprn(udprn);
		return p;
	}

	@Test
	public void eachDeliveryPointBecomesAnAddress()
	{
		AddressDataFormatted data = new AddressDataFormatted();
		data.setTown("Newry");
		data.setPostal_county("County Down");
		data.setTraditional_county("Down");
		data.setPostcode("BT34 1AA");
		data.setDeliveryPoints(new ArrayList<DeliveryPoint>(Arrays.asList(point("Plant Hire Ltd", "1 Quay Road", "100"),
			point("", "2 Quay Road", "101"))));
		CraftyResponse response = new CraftyResponse();
		response.setAddressDataFormatted(data);

		PostCodeAddressBeanFactory factory = new PostCodeAddressBeanFactory(response);
		List<PostCodeAddressBean> addresses = factory.getPostCodeAddressBeans();
		assertEquals(2, addresses.size());
		assertEquals("Plant Hire Ltd", addresses.get(0).getOrganisationName());
		assertEquals("2 Quay Road", addresses.get(1).getAdd1());
		assertEquals("101", addresses.get(1).getUdprn());
		for (PostCodeAddressBean a : addresses)
		{
			assertEquals("Newry", a.getTown());
			assertEquals("County Down", a.getPostal_county());
			assertEquals("Down", a.getTraditional_county());
			assertEquals("BT34 1AA", a.getPostcode());
		}
		// asked again, the same answer gives the same choices, not twice as many
		assertEquals(2, factory.getPostCodeAddressBeans().size());

		// The same response with no delivery points, read by a new factory, gives no choices.
		data.setDeliveryPoints(new ArrayList<DeliveryPoint>());
		assertTrue(new PostCodeAddressBeanFactory(response).getPostCodeAddressBeans().isEmpty());
	}
}
