/*
 * Builds the month screen from shared state. The month number picks the full and short month
 * names, and the short name looks up the dates in monthDates and prefixes the keys of mapWineList.
 * Wine names come from matching each listed wine_id against the wineDetail catalogue.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.response.WineDetail;
import com.cynevex.uncorked.util.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * One month of Tasting Tuesdays: the month ("Month" extra, 1 is January), its tasting dates and its
 * red and white wines, as TastingTuesday loaded them.
 */
public class TastingDate extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tastingdate);
		((Header) findViewById(R.id.tastingDateHeader)).init(this, null, "TASTING", "DATES");

		// Must be 0 to 12, or the array lookups throw. 0, the default when the extra is absent,
		// gives blank month names.
		int month = getIntent().getIntExtra("Month", 0);
		String shortName = UncorkedApp.months_short[month];
		((TextView) findViewById(R.id.tastingDateMonth)).setText(UncorkedApp.months[month]);

		StringBuilder dates = new StringBuilder();
		ArrayList<String> monthDates = UncorkedApp.monthDates.get(shortName);
		if (monthDates == null) {
			dates.append("No tastings yet");
		} else {
			// Sorts a copy so the shared list keeps its order. Zero-padded "yyyy-MM-dd" text sorts
			// in calendar order, so day "05" comes before day "12".
			ArrayList<String> sorted = new ArrayList<String>(monthDates);
			Collections.sort(sorted);
			for (String date : sorted) {
				dates.append(UncorkedApp.dateFormatter(date)).append('\n');
			}
		}
		((TextView) findViewById(R.id.tastingDateDates)).setText(dates.toString().trim());
		((TextView) findViewById(R.id.tastingDateRed)).setText(wineNames(shortName + "_Red_"));
		((TextView) findViewById(R.id.tastingDateWhite)).setText(wineNames(shortName + "_White_"));
	}

	private String wineNames(String keyPrefix) {
		StringBuilder names = new StringBuilder();
		// Walks keys such as "Mar_Red_0", "Mar_Red_1" and so on, and stops at the first missing
		// index, so any wine after a gap in the numbering is not shown.
		for (int i = 0; UncorkedApp.mapWineList.containsKey(keyPrefix + i); i++) {
			HashMap wine = UncorkedApp.mapWineList.get(keyPrefix + i);
			// Every catalogue entry with a matching id adds its name, so duplicate ids give
			// duplicate lines. wineDetail must already be loaded.
			for (WineDetail detail : UncorkedApp.wineDetail) {
				if (detail.getWine_id().equalsIgnoreCase(wine.get("wine_id").toString())) {
					names.append(detail.getWine_name()).append('\n');
				}
			}
		}
		// trim drops the trailing newline. No matches gives an empty string.
		return names.toString().trim();
	}
}
