/*
 * Turns an HTML page of departure times into groups, each with an optional title and the list of
 * times found under it. The body's top-level elements are walked in order: an element holding a
 * <strong> starts a new group and names it, and later elements holding times fill that group.
 */
package com.ralretix.manaus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ScheduleData implements Serializable {

	/**
	 * Matches digits, a colon and digits, so "6:30" and "06:30" both count; being static, it is
	 * not part of the serialized state.
	 */
	private static Pattern pattern = Pattern.compile("([0-9]+:[0-9]+)");

	private String title;
	private ArrayList<String> content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<String> getContent() {
		return content;
	}

	public void setContent(ArrayList<String> content) {
		this.content = content;
	}

	public static ArrayList<ScheduleData> createArray(String html) {
		ArrayList<ScheduleData> array = new ArrayList<>();

		Document doc = Jsoup.parse(html);
		Elements elements = doc.select("body");
		Element root = elements.get(0);
		Elements body = root.children();
		ScheduleData schedule = null;
		for (Element element : body) {
			Element elementWithTitle = element.select("strong").first();
			String elementText = element.text();

			// A title element only opens a group, and any times in its own text are not read. A
			// group that never receives times is never added to the result.
			if (element.childNodes().size() > 0 && elementWithTitle != null) {
				schedule = new ScheduleData();
				schedule.setTitle(elementWithTitle.text());
			} else {
				Matcher matcher = pattern.matcher(elementText);
				if (matcher.find()) {
					ArrayList<String> arrayContent = parseContentHorarioPartida(element.text());
					// Times before any title go to a group with no title.
					if (schedule == null) schedule = new ScheduleData();
					// Each group is added once; more times elements add to its times.
					if (schedule.getContent() == null) {
						schedule.setContent(arrayContent);
						array.add(schedule);
					} else {
						schedule.getContent().addAll(arrayContent);
					}
				}
			}
		}

		return array;
	}

	/**
	 * Collects every match in order, e.g. "06:30 e 07:15" gives [06:30, 07:15].
	 */
	private static ArrayList<String> parseContentHorarioPartida(String content) {
		ArrayList<String> array = new ArrayList<>();

		Matcher m = pattern.matcher(content);
		while (m.find()) {
			array.add(m.group());
		}

		return array;
	}

}
