/*
 * Checks the Jsonizer in both directions without Android or servers. A filled ExploreRequest is
 * written out and fragments of its text are compared, and JSON strings are read into the response
 * classes their _type fields name. startsWith and contains match fragments, so field order matters
 * only inside each fragment, and other fields may sit between them.
 */
package com.norlefen.feelit.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlefen.feelit.communication.enums.ClientType;
import com.norlefen.feelit.communication.enums.Language;
import com.norlefen.feelit.communication.enums.NotificationType;
import com.norlefen.feelit.communication.objects.DateTimeWithZone;
import com.norlefen.feelit.communication.objects.GPSPosition;
import com.norlefen.feelit.communication.objects.Notification;
import com.norlefen.feelit.communication.objects.RequestHeader;
import com.norlefen.feelit.communication.requests.ExploreRequest;
import com.norlefen.feelit.communication.responses.AddFeelCommentResponse;
import com.norlefen.feelit.communication.responses.GetFeelCommentsResponse;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.responses.ViewNotificationsResponse;
import com.norlefen.feelit.environment.communication.utils.Jsonizer;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/** What the app's Jsonizer puts on the wire and reads from it: _type names, local dates, enums as codes. */
public class WireFormTest {

	/**
	 * JUnit makes a new test object for each test, so each test gets its own Jsonizer.
	 */
	private final Jsonizer jsonizer = new Jsonizer();

	@Test
	public void aRequestIsWrittenWithTypeNamesDatesAndEnumCodes() throws Exception {
		ExploreRequest request = new ExploreRequest();
		RequestHeader header = new RequestHeader();
		header.setLanguage(Language.EN);
		header.setClientType(ClientType.ANDROID);
		request.setHeader(header);
		request.setStart(20);
		request.setCount(10);
		request.setFilterKey("date");
		DateTimeWithZone timestamp = new DateTimeWithZone();
		// GregorianCalendar uses the JVM's default zone, so the written date is the local
		// 2014-05-13 16:53:20 with no offset; the zone 2 travels as a separate field.
		timestamp.setDate(new GregorianCalendar(2014, Calendar.MAY, 13, 16, 53, 20).getTime());
		timestamp.setZone(2);
		request.setTimestamp(timestamp);
		request.setPosition(new GPSPosition());

		String json = jsonizer.toJson(request);

		assertTrue(json, json.startsWith("{\"_type\":\"ExploreRequest\""));
		// Language.EN goes out as 0 and ClientType.ANDROID as 1, so enums are written as numeric
		// codes, not names. The nested header carries its own _type.
		assertTrue(json, json.contains("\"header\":{\"_type\":\"RequestHeader\",\"language\":0,"));
		assertTrue(json, json.contains("\"clientType\":1"));
		// start and count must be adjacent and in this order for the fragment to match.
		assertTrue(json, json.contains("\"start\":20,\"count\":10"));
		assertTrue(json, json.contains("\"timestamp\":{\"_type\":\"DateTimeWithZone\",\"date\":\"2014-05-13 16:53:20\",\"zone\":2}"));
		assertTrue(json, json.contains("\"position\":{\"_type\":\"GPSPosition\","));
	}

	@Test
	public void aResponseIsReadIntoTheTypeItNames() throws Exception {
		// Every nested object carries a _type name. The reader chooses the class from it, which is
		// why the cast below holds.
		ServiceResponse response = jsonizer.fromJson("{\"_type\":\"ViewNotificationsResponse\",\"totalCount\":1,\"error\":null,"
				+ "\"notifications\":[{\"_type\":\"Notification\",\"notificationID\":7,\"notificationType\":1,\"feelID\":5,\"viewed\":false,"
				+ "\"member\":{\"_type\":\"Member\",\"userID\":\"u1\",\"nickName\":\"Anna\"},"
				+ "\"timestamp\":{\"_type\":\"DateTimeWithZone\",\"date\":\"2014-05-01 10:00:00\",\"zone\":2}}]}");

		Notification notification = ((ViewNotificationsResponse) response).getNotifications().get(0);
		// Code 1 is read back as NEWFELT, the code-to-enum direction of what the first test
		// checks.
		assertEquals(NotificationType.NEWFELT, notification.getNotificationType());
		assertEquals(7, notification.getNotificationID());
		assertEquals(5, notification.getFeelID());
		assertFalse(notification.isViewed());
		assertEquals("Anna", notification.getMember().getNickName());
		// The date string is read in the default zone, the same way the first test writes it, so
		// it equals a local GregorianCalendar.
		assertEquals(new GregorianCalendar(2014, Calendar.MAY, 1, 10, 0, 0).getTime(), notification.getTimestamp().getDate());
	}

	@Test
	public void commentsAreReadFromTheirResponses() throws Exception {
		String comment = "{\"_type\":\"FeelComment\",\"commentID\":3,\"comment\":\"nice\",\"member\":{\"_type\":\"Member\",\"nickName\":\"Anna\"}}";
		// The same FeelComment JSON is read alone in one response and inside an array in the
		// other, covering both single-object and list fields.
		AddFeelCommentResponse added = (AddFeelCommentResponse) jsonizer.fromJson("{\"_type\":\"AddFeelCommentResponse\",\"comment\":" + comment + "}");
		assertEquals("nice", added.getComment().getComment());
		GetFeelCommentsResponse read = (GetFeelCommentsResponse) jsonizer.fromJson("{\"_type\":\"GetFeelCommentsResponse\",\"comments\":[" + comment + "]}");
		assertEquals(3, read.getComments().get(0).getCommentID());
		assertEquals("Anna", read.getComments().get(0).getMember().getNickName());
	}
}
