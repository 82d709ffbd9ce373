/*
 * Formats values for display: byte counts as short size strings, millisecond spans and ISO 8601
 * duration text as MM:SS or HH:MM:SS clocks, view counts with English thousands separators, and
 * video ids as watch URLs. Each method is a separate static helper, and none of them shares state.
 */
package brarolor.commons.utils;

import android.content.Context;

import com.google.common.base.Strings;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.Locale;

public class TextUtils {
	
	/**
	 * The unit is chosen by decimal cut-offs (900e3, 900e6, 900e9) but divided by powers of 1024.
	 * For example, 1,500,000 is below 900e6, so it is divided by 1,048,576 to give 1.43, shown as
	 * "1.4 MB". DecimalFormat uses the default locale's symbols, so the decimal mark can differ
	 * from one locale to another.
	 */
	public static String getFileSizeAsShortString(Context context, long fileSize) {
		String result = "";
		// Negative sizes are clamped, so they print as "0 bytes".
		if (fileSize < 0) {
			fileSize = 0;
		}
		
		context.getResources();
		if (fileSize < 1024) {
			result = fileSize + " bytes";
		} else if (fileSize < 900e3) {
			// KB
			DecimalFormat df = new DecimalFormat("###0.# KB");
			double kbDouble = ((double) fileSize / 1024);
			result = df.format(kbDouble);
		} else if (fileSize < 900e6) {
			// MB
			DecimalFormat df = new DecimalFormat("###0.# MB");
			double mbDouble = ((double) fileSize / (1024 * 1024));
			result = df.format(mbDouble);
		} else if (fileSize < 900e9) {
			DecimalFormat df = new DecimalFormat("###0.## GB");
			double gbDouble = ((double) fileSize / (1024 * 1024 * 1024));
			result = df.format(gbDouble);
		} else {
			// Terabytes
			DecimalFormat df = new DecimalFormat("###0.## TB");
			// The L turns only the last multiplication into long arithmetic. Without it, 2^30 *
			// 1024 would overflow int and wrap to 0.
			double tbDouble = ((double) fileSize / (1024 * 1024*1024*1024L));
			result = df.format(tbDouble);
		}
		
		return result;
	}
	
	/**
	 * Input is in milliseconds and is cut down to whole seconds. For example, 3,725,000 ms becomes
	 * 3725 s, which splits into 1 h, 2 min and 5 s and prints as "01:02:05", while 59,999 ms
	 * prints as "00:59". Negative input passes no check and prints as "00:00".
	 */
	public static String displayTimeWithSecond(long remainTime) {
		String displayTime = "00:00";
		// Convert the millisecond to HH:MM:SS

		remainTime = remainTime / 1000;

		int hours = 0;
		int mins = 0 ; 
		int secs = 0;

		if (remainTime >= 3600) 
		{
			hours = (int) (remainTime / (60 * 60));
			remainTime -= hours * 3600;
		}

		if (remainTime >= 60) 
		{
			mins = (int) (remainTime / 60);
			remainTime -= mins * 60;
		}

		if (remainTime > 0) 
		{
			secs = (int) remainTime;
		}

		if (hours > 0)
		{
			displayTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, mins, secs);
		}
		else
		{
			displayTime = String.format(Locale.getDefault(), "%02d:%02d", mins, secs);
		}
		return displayTime;
	}
	
 	/**
 	 * Parses only the part after the first T, splitting on H, then M, then S. For example,
 	 * "PT1H2M3S" becomes "1H2M3S" and then "01:02:03", and "PT45S" gives "00:45". With no T,
 	 * indexOf returns -1, so the start is 0 and the whole string is parsed. Anything before T,
 	 * such as the day count in "P1DT2H", is dropped.
 	 */
 	public static String displayTimeFromFormattedISO8601Duration(String formattedISO8601Duration) {
		if (formattedISO8601Duration != null) {
			int startIndexOfDuration = formattedISO8601Duration.indexOf("T") + 1;
			// A T in the last position, or null input, leaves the input unchanged as the return
			// value.
			if (startIndexOfDuration < formattedISO8601Duration.length() && startIndexOfDuration >= 0) {
				formattedISO8601Duration = formattedISO8601Duration.substring(startIndexOfDuration);
				
				String hourString = null;
				String minuteString = null;
				String secondString = null;
				try {
					if (formattedISO8601Duration.contains("H")) {
						String[] hourTokens = formattedISO8601Duration.split("H");
						if (hourTokens != null && hourTokens.length >= 1) {
							hourString = hourTokens[0];
							if (hourTokens.length > 1) {
								String minuteDuration = hourTokens[1];
								if (!Strings.isNullOrEmpty(minuteDuration)) {
									if (minuteDuration.contains("M")) {
										String[] minuteTokens = minuteDuration.split("M");
										if (minuteTokens != null && minuteTokens.length >= 1) {
											minuteString = minuteTokens[0];
											if (minuteTokens.length > 1) {
												String secondDuration = minuteTokens[1];
												if (!Strings.isNullOrEmpty(secondDuration) && secondDuration.contains("S")) {
													String[] secondTokens = secondDuration.split("S");
													if (secondTokens != null && secondTokens.length >= 1) {
														secondString = secondTokens[0];
													}
												}
											}
										}
									} else if (minuteDuration.contains("S")) {
										String[] secondTokens = minuteDuration.split("S");
										if (secondTokens != null && secondTokens.length >= 1) {
											secondString = secondTokens[0];
										}
									}
								}
							}
						}
					} else if (formattedISO8601Duration.contains("M")) {
						String[] minuteTokens = formattedISO8601Duration.split("M");
						if (minuteTokens != null && minuteTokens.length >= 1) {
							minuteString = minuteTokens[0];
							if (minuteTokens.length > 1) {
								String secondDuration = minuteTokens[1];
								if (!Strings.isNullOrEmpty(secondDuration) && secondDuration.contains("S")) {
									String[] secondTokens = secondDuration.split("S");
									if (secondTokens != null && secondTokens.length >= 1) {
										secondString = secondTokens[0];
									}
								}
							}
						}
					} else if (formattedISO8601Duration.contains("S")) {
						String[] secondTokens = formattedISO8601Duration.split("S");
						if (secondTokens != null && secondTokens.length >= 1) {
							secondString = secondTokens[0];
						}
					}
					
					int hour = 0;
					int minute = 0;
					int second = 0;
					
					if (!Strings.isNullOrEmpty(hourString)) {
						hour = Integer.parseInt(hourString);
					}
					
					if (!Strings.isNullOrEmpty(minuteString)) {
						minute = Integer.parseInt(minuteString);
					}
					if (!Strings.isNullOrEmpty(secondString)) {
						second = Integer.parseInt(secondString);
					}
					
					if (hour > 0) {
						formattedISO8601Duration = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
					} else {
						formattedISO8601Duration = String.format(Locale.getDefault(), "%02d:%02d", minute, second);
					}
				} catch (Exception exception) {
					// When a number fails to parse, for example "PT1.5M", the stripped text is
					// returned with H and M replaced by colons, which gives "1.5:". Any S is left
					// in place.
					formattedISO8601Duration = formattedISO8601Duration.replace("H", ":");
					formattedISO8601Duration = formattedISO8601Duration.replace("M", ":");
				}
			}
		}
		
		return formattedISO8601Duration;
	}
	
	public static String convertYouTubeViewCountToString(BigInteger youTubeViewCount) {
		String result = "";
		if (youTubeViewCount != null) {
			try {
				// For example, 1234567 becomes "1,234,567"; a null count gives an empty string.
				result = String.format(Locale.ENGLISH, "%,d", youTubeViewCount);
			} catch (Exception exception) {
				result = youTubeViewCount.toString();
			}
		}
		
		return result;
	}
	
	public static String buildYoutubeUrlFromVideoId(String youTubeVideoId) {
		// The id is inserted without URL encoding, and a null id yields the literal text "null".
		return String.format("http://www.youtube.com/watch?v=%s", youTubeVideoId);
	}
}
