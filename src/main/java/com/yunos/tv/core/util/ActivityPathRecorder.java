package com.yunos.tv.core.util;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the path of pages the user went through. Each live page (PathNode) is recorded with its
 * Uri and the hash codes of the page and intent that started it, so a page's path can be walked
 * back to the first page of the path (or to a starter that is gone, whose Uri the page kept).
 */
public class ActivityPathRecorder {

	/** A page that takes part in the path. */
	public interface PathNode {
		Uri getCurrentUri();

		boolean isFirstNode();

		int getPreviousNodeHash();

		int getPreviousSecondHashCode();

		Uri getPreviousNodeUri();

		/** An ignored page is not recorded; what started it is handed on to the pages it starts. */
		boolean isIgnored();

		boolean recordNewIntent();

		int getHashCode();

		int getSecondHashCode();
	}

	private static class Node {
		int secondHash;
		int previousHash;
		int previousSecondHash;
		Uri uri;
		Uri previousUri;
		boolean first;
	}

	private static final ActivityPathRecorder INSTANCE = new ActivityPathRecorder();

	private final Map<Integer, Node> mNodes = new HashMap<Integer, Node>();

	public static ActivityPathRecorder getInstance() {
		return INSTANCE;
	}

	/** Records (or updates, after a new intent) the page; its Uri is remembered for its class. */
	public synchronized void recordPathNode(PathNode pathNode) {
		if (pathNode == null || pathNode.isIgnored()) {
			return;
		}
		Node node = toNode(pathNode);
		mNodes.put(pathNode.getHashCode(), node);
		if (node.uri != null) {
			ActivityDataUtil.getInstance().rememberUri(pathNode.getClass(), node.uri);
		}
	}

	public synchronized void onDestroy(PathNode pathNode) {
		if (pathNode != null) {
			mNodes.remove(pathNode.getHashCode());
		}
	}

	/**
	 * The Uris of the path that led to the page, first page first and the page itself last.
	 */
	public synchronized List<String> getCurrentPath(PathNode pathNode) {
		List<String> path = new ArrayList<String>();
		if (pathNode == null) {
			return path;
		}
		Node node = toNode(pathNode);
		// Each step follows a recorded starter; the bound stops a loop of stale hash codes.
		for (int steps = 0; node != null && steps <= mNodes.size(); steps++) {
			if (node.uri != null) {
				path.add(node.uri.toString());
			}
			if (node.first) {
				break;
			}
			Node previous = mNodes.get(node.previousHash);
			if (previous == null || previous.secondHash != node.previousSecondHash) {
				// The starter is gone or has since taken another intent: its Uri as it was then.
				if (node.previousUri != null) {
					path.add(node.previousUri.toString());
				}
				break;
			}
			node = previous;
		}
		Collections.reverse(path);
		return path;
	}

	private static Node toNode(PathNode pathNode) {
		Node node = new Node();
		node.secondHash = pathNode.getSecondHashCode();
		node.previousHash = pathNode.getPreviousNodeHash();
		node.previousSecondHash = pathNode.getPreviousSecondHashCode();
		node.uri = pathNode.getCurrentUri();
		node.previousUri = pathNode.getPreviousNodeUri();
		node.first = pathNode.isFirstNode();
		return node;
	}
}
