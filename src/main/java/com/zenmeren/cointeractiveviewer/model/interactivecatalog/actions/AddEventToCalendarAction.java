/*
 * Carries a calendar event for a catalog action: title, address and description kept as text,
 * start and end parsed from strings.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adds an event to the calendar; dates are written yyyy-MM-dd HH:mm.
 */
public class AddEventToCalendarAction extends BaseCatalogAction {

	private final String title;
	private final String eventAddress;
	private final String eventDescription;
	private final Date startDate;
	private final Date endDate;

	public AddEventToCalendarAction(DOMElementWithMemory element) throws ParseException {
		super(element);
		title = element.getAttributeAsStringNullIfEmpty("title");
		eventAddress = element.getAttributeAsStringNullIfEmpty("eventAddress");
		eventDescription = element.getAttributeAsStringNullIfEmpty("eventDescription");
		// A missing or empty date stays null; a malformed one throws ParseException out of the
		// constructor, so createAction fails too.
		startDate = parseDate(element.getAttributeAsStringNullIfEmpty("startDate"));
		endDate = parseDate(element.getAttributeAsStringNullIfEmpty("endDate"));
	}

	public String getTitle() {
		return title;
	}

	public String getEventAddress() {
		return eventAddress;
	}

	public String getEventDescription() {
		return eventDescription;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	private static Date parseDate(String date) throws ParseException {
		// Each call makes its own SimpleDateFormat, parsing in the device's default time zone;
		// text after the matched pattern is ignored.
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date);
	}
}
