/*
 * Each call to startSpeechRecognition sets the actions to listen for and begins one recognition
 * session. When a session ends with results, or with no match or a timeout, a new one starts with
 * the same actions. stopSpeechRecognition clears the actions and cancels, which ends the loop.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.BaseCatalogAction;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Listens, over and over, for the words of the page's voice-triggered actions and runs the actions
 * that one of the recognised words names.
 */
public class CatalogViewerSpeechRecognitionHelper implements RecognitionListener {

	private final CatalogViewerActivity activity;
	private final SpeechRecognizer speechRecognizer;
	private ArrayList<BaseCatalogAction> actions;

	public CatalogViewerSpeechRecognitionHelper(CatalogViewerActivity activity, LibraryCatalog libraryCatalog) {
		this.activity = activity;
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
		speechRecognizer.setRecognitionListener(this);
	}

	public void startSpeechRecognition(ArrayList<BaseCatalogAction> actions) {
		this.actions = actions;
		speechRecognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
	}

	public void stopSpeechRecognition() {
		actions = null;
		speechRecognizer.cancel();
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> words = new ArrayList<String>();
		for (String result : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)) {
			// Every recognised phrase is lowercased and split on whitespace, so "Next Page" gives
			// the words "next" and "page".
			words.addAll(Arrays.asList(result.toLowerCase().split("\\s+")));
		}
		// Kept aside because processAction may stop recognition or start it with other actions,
		// and either one replaces the field.
		ArrayList<BaseCatalogAction> heardActions = actions;
		for (BaseCatalogAction action : heardActions) {
			// Keywords are comma-separated and compared trimmed and lowercased, so "next, forward"
			// matches the word "next". The break runs an action at most once per result.
			for (String keyword : action.getVoiceKeywords().split(",")) {
				if (words.contains(keyword.trim().toLowerCase())) {
					activity.processAction(action, null, null, null);
					break;
				}
			}
		}
		// Restarts only if the actions are still the same list, so a stop or a new list set during
		// processAction is not undone.
		if (actions == heardActions) {
			startSpeechRecognition(actions);
		}
	}

	@Override
	public void onError(int error) {
		// Other errors end the listening loop until startSpeechRecognition is called again.
		if (actions != null && (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT)) {
			startSpeechRecognition(actions);
		}
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}
