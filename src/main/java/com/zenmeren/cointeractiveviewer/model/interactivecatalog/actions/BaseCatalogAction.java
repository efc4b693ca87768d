package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import android.view.KeyEvent;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * An action of a catalog page or item: <action type="ShowHide" event="EVENT_TOUCH" …/> builds a
 * ShowHideAction. It may also run after a delay (autoTriggerDelay, in seconds), on a COI key
 * (coiKey) or when one of its words is said (voiceKeywords, comma-separated).
 */
public abstract class BaseCatalogAction {

	private final ActionEventType eventType;
	private final Double autoTriggerDelay;
	private final String coiKey;
	private final String voiceKeywords;

	protected BaseCatalogAction(DOMElementWithMemory element) {
		String event = element.getAttributeAsStringNullIfEmpty("event");
		eventType = event == null ? null : ActionEventType.valueOf(event);
		autoTriggerDelay = element.getAttributeAsDouble("autoTriggerDelay");
		coiKey = element.getAttributeAsStringNullIfEmpty("coiKey");
		voiceKeywords = element.getAttributeAsStringNullIfEmpty("voiceKeywords");
	}

	/**
	 * Builds the action that the element's type names.
	 */
	public static BaseCatalogAction createAction(DOMElementWithMemory element) throws Exception {
		String className = BaseCatalogAction.class.getPackage().getName() + "." + element.getAttributeAsString("type") + "Action";
		return (BaseCatalogAction) Class.forName(className).getConstructor(DOMElementWithMemory.class).newInstance(element);
	}

	public ActionEventType getEventType() {
		return eventType;
	}

	public Double getAutoTriggerDelay() {
		return autoTriggerDelay;
	}

	public String getCoiKey() {
		return coiKey;
	}

	public String getVoiceKeywords() {
		return voiceKeywords;
	}

	/**
	 * The COI key name of a media or arrow key, or null for any other key.
	 */
	public static String convertKeyEventToCOIKey(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			return "PLAY";
		case KeyEvent.KEYCODE_MEDIA_STOP:
			return "STOP";
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			return "PAUSE";
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			return "PLAY_PAUSE";
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			return "PREVIOUS";
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return "LEFT";
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			return "NEXT";
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return "RIGHT";
		case KeyEvent.KEYCODE_MOVE_HOME:
			return "HOME";
		case KeyEvent.KEYCODE_DPAD_UP:
			return "UP";
		case KeyEvent.KEYCODE_MOVE_END:
			return "END";
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return "DOWN";
		default:
			return null;
		}
	}
}
