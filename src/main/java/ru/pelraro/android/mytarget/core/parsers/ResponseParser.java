/*
 * Turns an ad-response JSON object into Section and Banner models stored in an AdResponse,
 * reporting most malformed pieces through Tracer and ErrorReporter and skipping them instead of
 * aborting the whole parse. checkVersion is a separate gate on the major version; parse walks the
 * top-level keys, builds one section per recognized and allowed key, reads its settings and passes
 * its banner array to parseBanners. parseBanners picks a banner class from the section and banner
 * types, then fills it through type-specific readers and the shared helpers for images, video
 * settings, media files and statistics. Section settings are read before banners because banners
 * copy labels, icons and video defaults from their section. The input JSON is edited in place:
 * disallowed and bannerless sections are removed and an isInstalled flag is written into banners
 * that carry a bundle_id.
 */
package ru.pelraro.android.mytarget.core.parsers;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.async.ErrorReporter;
import ru.pelraro.android.mytarget.core.enums.SectionTypes;
import ru.pelraro.android.mytarget.core.models.AdResponse;
import ru.pelraro.android.mytarget.core.models.IconStatus;
import ru.pelraro.android.mytarget.core.models.MediaFile;
import ru.pelraro.android.mytarget.core.models.PlayheadStatistic;
import ru.pelraro.android.mytarget.core.models.Statistic;
import ru.pelraro.android.mytarget.core.models.VideoSettings;
import ru.pelraro.android.mytarget.core.models.banners.Banner;
import ru.pelraro.android.mytarget.core.models.banners.InterstitialBanner;
import ru.pelraro.android.mytarget.core.models.banners.NativeBanner;
import ru.pelraro.android.mytarget.core.models.banners.PromoBanner;
import ru.pelraro.android.mytarget.core.models.banners.ShowcaseBanner;
import ru.pelraro.android.mytarget.core.models.banners.TeaserBanner;
import ru.pelraro.android.mytarget.core.models.banners.VideoBanner;
import ru.pelraro.android.mytarget.core.models.sections.AppwallSection;
import ru.pelraro.android.mytarget.core.models.sections.FullscreenSection;
import ru.pelraro.android.mytarget.core.models.sections.InstreamSection;
import ru.pelraro.android.mytarget.core.models.sections.NativeSection;
import ru.pelraro.android.mytarget.core.models.sections.Section;
import ru.pelraro.android.mytarget.core.models.sections.TeaserSection;
import ru.pelraro.android.mytarget.core.models.sections.VideoSection;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class ResponseParser {

	/**
	 * Carries the name of the JSON key that failed, so the catch block in parseBanners can report
	 * which field broke a banner. The helpers turn a JSONException into this type before
	 * rethrowing, which keeps the key name attached to the failure.
	 */
	private static final class FieldParseException extends Exception {

		/**
		 * Key being read when parsing failed. It may be null, for example when parseMediaFile
		 * rejects a file whose values are all present but out of range.
		 */
		public final String field;
		/**
		 * Extra text that the catch block in parseBanners appends after the field name when it is
		 * not null; the constructor here sets it to null.
		 */
		public final String customMessage;

		public FieldParseException(String field, String messsage) {
			super(messsage);
			this.field = field;
			customMessage = null;
		}

	}

	/**
	 * Accepts only responses whose "version" string has a major part of exactly 2 before the first
	 * dot. For example "2.5" gives period 1 and major "2", so the method returns true; "10.1"
	 * gives major 10 and returns false. A version with no dot, one starting with a dot (".5",
	 * period 0), a missing key or a non-numeric major such as "2a" all end in false instead of an
	 * exception.
	 */
	public static boolean checkVersion(JSONObject json) {
		try {
			String version = json.getString("version");
			Tracer.d("json version: " + version);

			int period = version.indexOf(".");
			if (period > 0) {
				String major = version.substring(0, period);
				int majorVersion = Integer.parseInt(major, 10);
				if (majorVersion == 2)
					return true;
			}
		} catch (JSONException e) {
		} catch (NumberFormatException e) {}

		return false;
	}

	/**
	 * Fills result from json and edits json in place as it goes. An empty allowed-sections list
	 * means every recognized section type is accepted. A JSONException from reading a section's
	 * own object or its settings or banners container is not caught here and ends the whole parse.
	 */
	public static void parse(JSONObject json, AdResponse result, ArrayList<String> sections, ArrayList<String> installedApps, Context context) throws JSONException {
		// html_wrapper is moved out before the object is handed to setRawData, so it is not left
		// among the keys that are walked as section names.
		if (json.has("html_wrapper")) {
			result.setHtmlWrapper(json.getString("html_wrapper"));
			json.remove("html_wrapper");
		}
		result.setRawData(json);

		// The key names are taken once before the loop, so removing keys from json inside the loop
		// does not change which names are visited.
		JSONArray sectionNames = json.names();
		if (sectionNames == null)
			return;

		final int sectionsCount = sectionNames.length();
		final int allowedSectionsCount = sections.size();
		for (int i = 0; i < sectionsCount; ++i) {
			final String sectionName = sectionNames.getString(i);
			// Keys that SectionTypes does not recognize are skipped and, unlike disallowed
			// sections, stay in json.
			if (SectionTypes.getSectionType(sectionName) == null)
				continue;

			boolean allowed = true;
			// Exact, case-sensitive match against the caller's list. For example, with sections =
			// ["a"], a recognized key "b" is removed from json and never becomes a section.
			if (allowedSectionsCount > 0) {
				allowed = false;
				for (String allowedSectionName : sections) {
					if (sectionName.equals(allowedSectionName)) {
						allowed = true;
						break;
					}
				}
			}

			if (!allowed) {
				json.remove(sectionName); // removing not allowed sections
				continue;
			}

			final JSONObject sectionObj = json.getJSONObject(sectionName);

			// -1 stands for no index. It is kept both when the key is absent and when its value
			// cannot be read as an int; only the second case is reported.
			int index = -1;
			if (sectionObj.has("index")) {
				try {
					index = sectionObj.getInt("index");
				} catch (JSONException e) {
					String msg = new StringBuilder("Section parse error: invalid index value").append(", section name: ").append(sectionName).toString();
					Tracer.d(msg+" message: "+e.getMessage());
					ErrorReporter.report(msg, ResponseParser.class.getName(), 40, e.getClass().getSimpleName(), result.getSlotId(), context);
				}
			}

			final String sectionType = SectionTypes.getSectionType(sectionName);
			Section section = null;
			// APPWALL and SHOWCASE both map to AppwallSection, so parseBanners later sees the
			// section type that the AppwallSection itself reports. Any type outside these five
			// leaves section null.
			if (sectionType != null) {
				if (sectionType.equals(SectionTypes.NATIVE)) {
					section = new NativeSection(sectionName, index);
				} else if (sectionType.equals(SectionTypes.APPWALL) || sectionType.equals(SectionTypes.SHOWCASE)) {
					section = new AppwallSection(sectionName, index);
				} else if (sectionType.equals(SectionTypes.FULLSCREEN)) {
					section = new FullscreenSection(sectionName, index);
				} else if (sectionType.equals(SectionTypes.TEASER)) {
					section = new TeaserSection(sectionName, index);
				} else if (sectionType.equals(SectionTypes.INSTREAM)) {
					section = new InstreamSection(sectionName, index);
				}
			}

			final String slotId = result.getSlotId();
			if (sectionObj.has("settings")) {
				final JSONObject settingsObj = sectionObj.getJSONObject("settings");

				// The label is read on its own so that a bad advertisingLabel does not stop the
				// appwall or fullscreen settings below. parseBanners later copies this label into
				// every banner of the section.
				try {
					if (settingsObj.has("advertisingLabel")) {
						section.setAdvertisingLabel(settingsObj.getString("advertisingLabel"));
					}
				} catch (Exception e) {
					String msg = new StringBuilder("Section settings parse error")
							.append(" section name:").append(section.getName())
							.append(" field:").append("advertisingLabel").toString();
					Tracer.d(msg+" message: "+e.getMessage());
					ErrorReporter.report(msg, ResponseParser.class.getName(), 30, e.getClass().getSimpleName(), slotId, context);
				}

				if (section instanceof AppwallSection)
					parseNativeSettings(settingsObj, (AppwallSection) section, slotId, context);
				if (section instanceof FullscreenSection) {
					FullscreenSection fullscreenSection = (FullscreenSection) section;
					// field is moved forward before each key is read, so the report names the key
					// that failed. The first failure skips every key after it in this group.
					String field = null;
					try {
						field = "allowClose";
						if (settingsObj.has("allowClose"))
							fullscreenSection.getVideoSettings().setAllowClose(settingsObj.getBoolean("allowClose"));
						field = "allowCloseDelay";
						if (settingsObj.has("allowCloseDelay"))
							fullscreenSection.getVideoSettings().setAllowCloseDelay((float) settingsObj.getDouble("allowCloseDelay"));
						field = "close_icon_hd";
						if (settingsObj.has("close_icon_hd"))
							fullscreenSection.setCloseIcon(new ImageData(settingsObj.getString("close_icon_hd"), 0, 0));
						field = "play_icon_hd";
						if (settingsObj.has("play_icon_hd"))
							fullscreenSection.setPlayIcon(new ImageData(settingsObj.getString("play_icon_hd"), 0, 0));
						field = "replay_icon_hd";
						if (settingsObj.has("replay_icon_hd"))
							fullscreenSection.setReplayIcon(new ImageData(settingsObj.getString("replay_icon_hd"), 0, 0));
					} catch (JSONException e) {
						final String msg = new StringBuilder("Section settings parse error")
								.append(" section name:").append(fullscreenSection.getName())
								.append(" field:").append(field).toString();
						Tracer.d(msg+" message: "+e.getMessage());
						ErrorReporter.report(msg, ResponseParser.class.getName(), 30, e.getClass().getSimpleName(), slotId, context);
					}
				}
			}

			// parsing banners
			if (sectionObj.has("banners")) {
				// Banners are parsed only after the settings above, because parseBanners reads the
				// section's advertising label, fullscreen icons, video settings and appwall icons
				// while it builds each banner.
				final JSONArray banners = sectionObj.getJSONArray("banners");
				parseBanners(banners, section, slotId, context, installedApps);
			}

			// Instream sections keep their banners in nested video sections, so they are filled
			// here after the top-level banners array is handled.
			if (section instanceof InstreamSection) {
				parseInstreamSettings(sectionObj, (InstreamSection) section, slotId, context, installedApps);
			}

			try {
				// The debug URL is optional; a malformed debug object is ignored without a report.
				if (sectionObj.has("debug")) {
					final JSONObject debugObj = sectionObj.getJSONObject("debug");
					if (debugObj.has("url"))
						section.setDebugUrl(debugObj.getString("url"));
				}
			} catch(JSONException e) {}

			// Only sections that gained at least one banner reach the response. The key of an
			// empty section is also removed from json, so the raw data handed to result keeps no
			// empty sections.
			if (section.getBannersCount() > 0)
				result.addSection(section);
			else
				json.remove(sectionName); // removing section without banners
		}
	}

	/**
	 * Applies per-video-section close settings, then parses each video section's banners. The
	 * nesting of try blocks limits the damage of a failure: a bad setting key stops only that
	 * video section's remaining settings, and a bad settings object for one name is reported while
	 * the loop goes on to the next video section. A failure in the settings container or in the
	 * "sections" object is caught by the outer block, and field tells which of the two stages
	 * failed.
	 */
	private static void parseInstreamSettings(JSONObject sectionObj, InstreamSection instreamSection, String slotId, Context context, ArrayList<String> installedApps) {
		String field = "settings";
		try {
			if (sectionObj.has("settings")) {
				final JSONObject settingsObj = sectionObj.getJSONObject("settings");
				String name = null;
				// Settings are looked up by each video section's own name, so keys in settingsObj
				// that match no video section are ignored.
				for(VideoSection owner : instreamSection.getVideoSections()) {
					try {
						name = owner.getName();
						if (settingsObj.has(name)) {
							final JSONObject sectionSettings = settingsObj.getJSONObject(name);
							String settingField = null;
							try {
								settingField = "allowClose";
								if (sectionSettings.has("allowClose"))
									owner.getVideoSettings().setAllowClose(sectionSettings.getBoolean("allowClose"));
								settingField = "allowCloseDelay";
								if (sectionSettings.has("allowCloseDelay"))
									owner.getVideoSettings().setAllowCloseDelay((float) sectionSettings.getDouble("allowCloseDelay"));
							} catch (JSONException e) {
								final String msg = new StringBuilder("Section settings parse error")
										.append(" section name:").append(owner.getName())
										.append(" field:").append(settingField).toString();
								Tracer.d(msg+" message: "+e.getMessage());
								ErrorReporter.report(msg, ResponseParser.class.getName(), 30, e.getClass().getSimpleName(), slotId, context);
							}
						}
					} catch (Exception e) {
						String msg = new StringBuilder("Section settings parse error")
								.append(" section name:").append(owner.getName())
								.append(" field:").append(name).toString();
						Tracer.d(msg+" message: "+e.getMessage());
						ErrorReporter.report(msg, ResponseParser.class.getName(), 30, e.getClass().getSimpleName(), slotId, context);
					}
				}
			}

			// This runs after the settings loop so that parseVideoSettings finds each video
			// section's allowClose values already set when it falls back to them for banners that
			// omit their own.
			field = "sections";
			if (sectionObj.has(field)) {
				parseVideoBanners(sectionObj.getJSONObject(field), instreamSection, slotId, context, installedApps);
			}
		} catch(Exception e) {
			String msg = new StringBuilder("Instream section parse error")
					.append(" field:").append(field).toString();
			Tracer.d(msg+" message: "+e.getMessage());
			ErrorReporter.report(msg, ResponseParser.class.getName(), 30, e.getClass().getSimpleName(), slotId, context);
		}
	}

	/**
	 * sectionObj maps each video section name to its banner array. Names with no entry are
	 * skipped. A failure for one name is reported, and the loop continues with the next video
	 * section.
	 */
	private static void parseVideoBanners(JSONObject sectionObj, InstreamSection instreamSection, String slotId, Context context, ArrayList<String> installedApps) {
		String sectionName = null;
		for (VideoSection instreamOwner : instreamSection.getVideoSections()) {
			try {
				sectionName = instreamOwner.getName();
				if (!sectionObj.has(sectionName))
					continue;

				final JSONArray banners = sectionObj.getJSONArray(sectionName);
				parseBanners(banners, instreamOwner, slotId, context, installedApps);
			} catch (Exception e) {
				String msg = new StringBuilder("Video banners parse error")
						.append(" section name:").append(instreamOwner.getName())
						.append(" field:").append(sectionName).toString();
				Tracer.d(msg+" message: "+e.getMessage());
				ErrorReporter.report(msg, ResponseParser.class.getName(), 30, e.getClass().getSimpleName(), slotId, context);
			}
		}
	}

	/**
	 * Copies the optional appwall display fields from the settings object onto the section. field
	 * is set only when a key is present, so a report names the key whose value failed to read. The
	 * first such failure skips every key after it.
	 */
	private static void parseNativeSettings(JSONObject jsonObject, AppwallSection section, String slotId, Context context) {
		String field = null;
		try {
			if (jsonObject.has("title")) {
				field = "title";
				section.setTitle(jsonObject.getString("title"));
			}

			if (jsonObject.has("icon")) {
				field = "icon";
				section.setIcon(jsonObject.getString("icon"));
			}

			if (jsonObject.has("icon_hd")) {
				field = "icon_hd";
				section.setIconHd(jsonObject.getString("icon_hd"));
			}

			if (jsonObject.has("bubble_icon")) {
				field = "bubble_icon";
				section.setBubbleIcon(jsonObject.getString("bubble_icon"));
			}

			if (jsonObject.has("bubble_icon_hd")) {
				field = "bubble_icon_hd";
				section.setBubbleIconHd(jsonObject.getString("bubble_icon_hd"));
			}

			if (jsonObject.has("label_icon")) {
				field = "label_icon";
				section.setLabelIcon(jsonObject.getString("label_icon"));
			}

			if (jsonObject.has("label_icon_hd")) {
				field = "label_icon_hd";
				section.setLabelIconHd(jsonObject.getString("label_icon_hd"));
			}

			if (jsonObject.has("goto_app_icon")) {
				field = "goto_app_icon";
				section.setGotoAppIcon(jsonObject.getString("goto_app_icon"));
			}

			if (jsonObject.has("goto_app_icon_hd")) {
				field = "goto_app_icon_hd";
				section.setGotoAppIconHd(jsonObject.getString("goto_app_icon_hd"));
			}

			if (jsonObject.has("item_highlight_icon")) {
				field = "item_highlight_icon";
				section.setItemHighlightIcon(jsonObject.getString("item_highlight_icon"));
			}

			// Each entry needs a "value" to become an IconStatus; entries without one are skipped
			// silently. A failure inside one entry is reported with whatever value and field were
			// reached, and the loop moves on to the next entry.
			if (jsonObject.has("icon_status")) {
				field = "icon_status";
				JSONArray iconsStatus = jsonObject.getJSONArray("icon_status");
				final int count = iconsStatus.length();
				for (int i = 0; i < count; i++) {
					String value = null;
					String statusField = null;
					try {
						JSONObject iconStatus = iconsStatus.getJSONObject(i);
						statusField = "value";
						if (iconStatus.has("value")) {
							value = iconStatus.getString("value");
							IconStatus status = new IconStatus(value);

							statusField = "icon";
							if (iconStatus.has("icon"))
								status.setIcon(iconStatus.getString("icon"));

							statusField = "icon_hd";
							if (iconStatus.has("icon_hd"))
								status.setIconHd(iconStatus.getString("icon_hd"));

							section.addIconStatus(status);
						}
					} catch (JSONException e) {
						StringBuilder msg = new StringBuilder("Icon status parse error")
								.append(" section name:").append(section.getName());
						if (value != null)
							msg.append(" value:").append(value);
						if (statusField != null)
							msg.append(" field:").append(statusField);
						Tracer.d(msg + " message: " + e.getMessage());
						ErrorReporter.report(msg.toString(), ResponseParser.class.getName(), 30, e.getClass().getSimpleName(), slotId, context);
					}
				}
			}

		} catch (JSONException e) {
			String msg = new StringBuilder("Section settings parse error")
					.append(" section name:").append(section.getName())
					.append(" field:").append(field).toString();
			Tracer.d(msg+" message: "+e.getMessage());
			ErrorReporter.report(msg, ResponseParser.class.getName(), 30, e.getClass().getSimpleName(), slotId, context);
		}
	}

	/**
	 * Builds each banner in the array and adds it to section. Each banner is handled in its own
	 * try block, so a failure drops only that banner: any exception is reported with the banner id
	 * and field, and the loop continues. A banner is added only after all of its fields and
	 * statistics have been read, so a half-filled banner never reaches the section.
	 */
	private static void parseBanners(JSONArray banners, Section section, String slotId, Context context, ArrayList<String> installedApps) {
		final int bannersCount = banners.length();
		for (int k = 0; k < bannersCount; k++) {
			String bannerType = null;
			String bannerId = null;
			String field = null;
			try {
				final JSONObject jsonBanner = banners.getJSONObject(k);

				// "id" takes priority over "bannerID"; when neither is present bannerId stays null
				// and the banner is reported as having no id.
				field = "id";
				if (jsonBanner.has("id")) {
					bannerId = jsonBanner.getString("id");
					field = "id";
				} else {
					field = "bannerID";
					if (jsonBanner.has("bannerID")) {
						bannerId = jsonBanner.getString("bannerID");
						field = "bannerID";
					} else {
						field = "bannerID";
						bannerId = null;
					}
				}

				// A second banner with an id that the section already holds is skipped without a
				// report, so the first occurrence wins.
				if (bannerId != null && section.getBanner(bannerId) == null) {
					Banner b = null;
					field = "type";
					if (jsonBanner.has("type")) {
						bannerType = jsonBanner.getString("type");
					}

					// The pair of section type and banner type decides the class. For example, a
					// FULLSCREEN section builds an InterstitialBanner for type "fullscreen" or
					// "banner", always passing "banner" as its type, and a PromoBanner for
					// "promo". A TEASER section builds a TeaserBanner even for "promo". Any other
					// pair leaves b null.
					final String sectionType = section.getType();
					if (SectionTypes.TEASER.equals(sectionType)) {
						if ("promo".equals(bannerType) || "banner".equals(bannerType) || "teaser".equals(bannerType)) {
							b = new TeaserBanner(bannerId, bannerType);
						}
					} else if (SectionTypes.FULLSCREEN.equals(sectionType)) {
						if ("fullscreen".equals(bannerType) || "banner".equals(bannerType)) {
							b = new InterstitialBanner(bannerId, "banner");
						} else if ("promo".equals(bannerType)) {
							b = new PromoBanner(bannerId, bannerType);
						}
					} else if (SectionTypes.NATIVE.equals(sectionType)) {
						if ("banner".equals(bannerType) || "teaser".equals(bannerType)) {
							b = new NativeBanner(bannerId, bannerType);
						}
					} else if (SectionTypes.APPWALL.equals(sectionType) || SectionTypes.SHOWCASE.equals(sectionType)) {
						if ("showcase".equals(bannerType) || "teaser".equals(bannerType)) {
							b = new ShowcaseBanner(bannerId, bannerType);
						}
					} else if (SectionTypes.VIDEO.equals(sectionType) && "video".equals(bannerType)) {
						b = new VideoBanner(bannerId, bannerType);
					}

					// A banner whose type does not fit its section is reported and skipped; it
					// does not count as a parse failure of the whole banner.
					if (b == null) {
						String msg = "Banner parse error: banner-section mismatch for banner type <" + bannerType + ">, " +
								"banner id <" + bannerId + ">, section type <" + section.getType() + ">";
						Tracer.d(msg);
						ErrorReporter.report(msg, ResponseParser.class.getName(), 30, null, slotId, context);
						continue;
					}

					// field of the banner being parsed, reported with the parse error
					String parsedField = null;
					try {
						parsedField = "bundle_id";
						// Whether the app is installed is decided by an exact match against the
						// caller's list. The flag is also written back into the banner's JSON as
						// "isInstalled", so the raw data passed to setRawData carries it too.
						if (jsonBanner.has("bundle_id")) {
							String identifier = jsonBanner.getString("bundle_id");
							boolean isInstalled = installedApps.contains(identifier);

							b.setBundleId(identifier);
							b.setAppInstalled(isInstalled);
							jsonBanner.put("isInstalled", isInstalled);
						}

						parsedField = "trackingLink";
						// A missing or empty trackingLink is reported, but the banner is still
						// kept and parsing continues.
						if (jsonBanner.has("trackingLink") && !TextUtils.isEmpty(jsonBanner.getString("trackingLink"))) {
							b.setTrackingLink(jsonBanner.getString("trackingLink"));
						} else {
							String message = "Banner " + b.getId() + " does not contain trackingLink";
							ErrorReporter.report(message, ResponseParser.class.getName(), 40, null, slotId, context);
						}


						parsedField = "finalLink";
						if (jsonBanner.has("finalLink"))
							b.setFinalLink(jsonBanner.getString("finalLink"));
						parsedField = "timeout";
						if (jsonBanner.has("timeout"))
							b.setTimeout(jsonBanner.getInt("timeout"));
						parsedField = "urlscheme";
						if (jsonBanner.has("urlscheme"))
							b.setUrlScheme(jsonBanner.getString("urlscheme"));
						parsedField = "width";
						if (jsonBanner.has("width"))
							b.setWidth(jsonBanner.getInt("width"));
						parsedField = "height";
						if (jsonBanner.has("height"))
							b.setHeight(jsonBanner.getInt("height"));
						parsedField = "ageRestrictions";
						if (jsonBanner.has("ageRestrictions"))
							b.setAgeRestrictions(jsonBanner.getString("ageRestrictions"));

						parsedField = "bundle_id";
						if (jsonBanner.has("bundle_id"))
							b.setBundleId(jsonBanner.getString("bundle_id"));

						parsedField = "navigationType";
						if (jsonBanner.has("navigationType"))
							b.setNavigationType(jsonBanner.getString("navigationType"));

						parsedField = "ctaText";
						if (jsonBanner.has("ctaText"))
							b.setCtaText(jsonBanner.getString("ctaText"));

						parsedField = "urlscheme";
						if (jsonBanner.has("urlscheme"))
							b.setUrlScheme(jsonBanner.getString("urlscheme"));

						// Copies the label set on the section in parse, which is why section
						// settings must be read before banners.
						b.setAdvertisingLabel(section.getAdvertisingLabel());
					} catch (JSONException e) {
						// The key name travels inside the exception to the outer catch, which then
						// reports it in place of its own field variable.
						throw new FieldParseException(parsedField, e.getMessage());
					}

					if (b instanceof NativeBanner) {
						final NativeBanner nativeBanner = (NativeBanner) b;
						try {
							parsedField = "title";
							if (jsonBanner.has("title")) {
								nativeBanner.setTitle(jsonBanner.getString("title"));
							}

							parsedField = "description";
							if (jsonBanner.has("description")) {
								nativeBanner.setDescription(jsonBanner.getString("description"));
							}

							parsedField = "disclaimer";
							if (jsonBanner.has("disclaimer")) {
								nativeBanner.setDisclaimer(jsonBanner.getString("disclaimer"));
							}

							String imageLink = null;
							int imageWidth = 0;
							int imageHeight = 0;
							parsedField = "imageLink";
							if (jsonBanner.has("imageLink")) {
								imageLink = jsonBanner.getString("imageLink");
							}
							parsedField = "imageWidth";
							if (jsonBanner.has("imageWidth")) {
								imageWidth = jsonBanner.getInt("imageWidth");
							}
							parsedField = "imageHeight";
							if (jsonBanner.has("imageHeight")) {
								imageHeight = jsonBanner.getInt("imageHeight");
							}
							// The image is set only when the link is present and both sizes are
							// positive. For example, imageWidth 0 or a missing imageHeight leaves
							// the banner without an image and without a report.
							if (imageLink != null && imageWidth > 0 && imageHeight > 0) {
								nativeBanner.setImage(new ImageData(imageLink, imageWidth, imageHeight));
							}
						} catch (JSONException e) {
							throw new FieldParseException(parsedField, e.getMessage());
						}
					} else if (b instanceof ShowcaseBanner) {
						// nativeSection is null when the showcase banner belongs to some other
						// section class; then the section-level icons below are not copied.
						final AppwallSection nativeSection = section instanceof AppwallSection ? (AppwallSection) section : null;
						ShowcaseBanner showcaseBanner = (ShowcaseBanner) b;
						try {
							parsedField = "hasNotification";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setHasNotification(jsonBanner.getBoolean(parsedField));
							}

							parsedField = "Banner";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setBanner(jsonBanner.getBoolean(parsedField));
							}

							parsedField = "bubble_id";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setBubbleId(jsonBanner.getString(parsedField));
							}

							parsedField = "RequireCategoryHighlight";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setRequireCategoryHighlight(jsonBanner.getBoolean(parsedField));
							}

							parsedField = "icon_hd";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setIcon(new ImageData(jsonBanner.getString(parsedField)));
							}

							parsedField = "ItemHighlight";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setItemHighlight(jsonBanner.getBoolean(parsedField));
							}

							parsedField = "Main";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setMain(jsonBanner.getBoolean(parsedField));
							}

							parsedField = "mrgs_id";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setMrgsId(jsonBanner.getInt(parsedField));
							}

							parsedField = "votes";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setVotes(jsonBanner.getInt(parsedField));
							}

							parsedField = "rating";
							if (jsonBanner.has(parsedField)) {
								double raiting = jsonBanner.getDouble(parsedField);
								// An out-of-range rating is only reported and is still stored. For
								// example, 7.2 is reported and then set as 7.2f.
								if (raiting > 5 || raiting < 0) {
									final String message = "Appwall Banner parse error: rating '" + raiting + "' is out of bounds [0, 5] for banner '" + showcaseBanner.getId() + "'";
									ErrorReporter.report(message, ResponseParser.class.getName(), 30, null, slotId, context);
								}
								showcaseBanner.setRating((float) raiting);
							}

							parsedField = "RequireWifi";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setRequireWifi(jsonBanner.getBoolean(parsedField));
							}


							parsedField = "title";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setTitle(jsonBanner.getString(parsedField));
							}

							parsedField = "description";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setDescription(jsonBanner.getString(parsedField));
							}

							parsedField = "labelType";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setLabelType(jsonBanner.getString(parsedField));
							}

							parsedField = "status";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setStatus(jsonBanner.getString(parsedField));
							}

							parsedField = "paidType";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setPaidType(jsonBanner.getString(parsedField));
							}

							parsedField = "subitem";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setSubItem(jsonBanner.getBoolean(parsedField));
							}

							parsedField = "coins";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setCoins(jsonBanner.getInt(parsedField));
							}

							parsedField = "coins_icon_hd";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setCoinsIcon(new ImageData(jsonBanner.getString(parsedField)));
							}

							parsedField = "coins_icon_bgcolor";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setCoinsIconBgColor(Color.parseColor(jsonBanner.getString(parsedField)));
							}

							parsedField = "coins_icon_textcolor";
							if (jsonBanner.has(parsedField)) {
								showcaseBanner.setCoinsIconTextColor(Color.parseColor(jsonBanner.getString(parsedField)));
							}
						} catch (Throwable e) {
							throw new FieldParseException(parsedField, e.getMessage());
						}

						// Section-level HD icons are shared by every showcase banner of the
						// section. The status icon is chosen by looking up this banner's bubble_id
						// among the icon statuses read in parseNativeSettings, and no status icon
						// is set when nothing matches.
						if (nativeSection != null) {
							showcaseBanner.setBubbleIcon(new ImageData(nativeSection.getBubbleIconHd()));
							showcaseBanner.setGotoAppIcon(new ImageData(nativeSection.getGotoAppIconHd()));
							showcaseBanner.setLabelIcon(new ImageData(nativeSection.getLabelIconHd()));

							final IconStatus status = nativeSection.getIconStatus(showcaseBanner.getBubbleId());
							if (status != null) {
								showcaseBanner.setStatusIcon(new ImageData(status.getIconHd()));
							}

							// The highlight icon is attached only when the banner asks for
							// highlighting and the section supplies an icon.
							if (showcaseBanner.isItemHighlight() && nativeSection.getItemHighlightIcon() != null) {
								showcaseBanner.setItemHighlightIcon(new ImageData(nativeSection.getItemHighlightIcon()));
							}
						}
					} else if (b instanceof InterstitialBanner) {
						final InterstitialBanner fullscreenBanner = (InterstitialBanner) b;
						// This call can throw FieldParseException, which is not caught here. It
						// reaches the outer catch and drops the banner, for example when
						// "portrait" or "landscape" is missing.
						parseInterstitialImages(fullscreenBanner, jsonBanner);
					} else if (b instanceof PromoBanner && section instanceof FullscreenSection) {
						final FullscreenSection fullscreenSection = (FullscreenSection) section;
						final PromoBanner promoBanner = (PromoBanner) b;
						try {
							parsedField = "title";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setTitle(jsonBanner.getString(parsedField));
							}
							parsedField = "description";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setDescription(jsonBanner.getString(parsedField));
							}
							parsedField = "disclaimer";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setDisclaimer(jsonBanner.getString(parsedField));
							}
							parsedField = "rating";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setRating((float) jsonBanner.getDouble(parsedField));
							}
							parsedField = "votes";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setVotes(jsonBanner.getInt(parsedField));
							}
							parsedField = "category";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setCategory(jsonBanner.getString(parsedField));
							}
							parsedField = "subcategory";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setSubCategory(jsonBanner.getString(parsedField));
							}
							parsedField = "iconLink";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setIconLink(jsonBanner.getString(parsedField));
							}
							parsedField = "iconWidth";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setIconWidth(jsonBanner.getInt(parsedField));
							}
							parsedField = "iconHeight";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setIconHeight(jsonBanner.getInt(parsedField));
							}
							parsedField = "imageLink";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setImageLink(jsonBanner.getString(parsedField));
							}
							parsedField = "imageWidth";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setImageWidth(jsonBanner.getInt(parsedField));
							}
							parsedField = "imageHeight";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setImageHeight(jsonBanner.getInt(parsedField));
							}
							parsedField = "domain";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setDomain(jsonBanner.getString(parsedField));
							}
							parsedField = "finalLink";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setFinalLink(jsonBanner.getString(parsedField));
							}

							parsedField = "close_icon_hd";
							// Icons missing from the banner fall back to the fullscreen section's
							// icons that were read from its settings in parse; the fallback may
							// itself be null.
							if (jsonBanner.has(parsedField)) {
								promoBanner.setCloseIcon(new ImageData(jsonBanner.getString(parsedField), 0, 0));
							} else {
								promoBanner.setCloseIcon(fullscreenSection.getCloseIcon());
							}

							parsedField = "play_icon_hd";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setPlayIcon(new ImageData(jsonBanner.getString(parsedField), 0, 0));
							} else {
								promoBanner.setPlayIcon(fullscreenSection.getPlayIcon());
							}

							parsedField = "replay_icon_hd";
							if (jsonBanner.has(parsedField)) {
								promoBanner.setReplayIcon(new ImageData(jsonBanner.getString(parsedField), 0, 0));
							} else {
								promoBanner.setReplayIcon(fullscreenSection.getReplayIcon());
							}

							parsedField = "video";
							// The nested video object becomes a separate VideoBanner that shares
							// the promo banner's id. parseVideoSettings runs first so that the
							// duration is known when statistics convert percentage playhead
							// values. A FieldParseException from it, for example when mediafiles
							// is missing or a media file is incomplete, is not a JSONException, so
							// it skips this catch and drops the whole promo banner.
							if (jsonBanner.has("video")) {
								JSONObject videoBannerParams = jsonBanner.getJSONObject("video");
								VideoBanner videoBanner = new VideoBanner(promoBanner.getId(), "video");
								parseVideoSettings(fullscreenSection.getVideoSettings(), videoBanner, videoBannerParams, slotId, context);
								if (videoBannerParams.has("statistics"))
									parseStatistics(videoBanner, videoBannerParams.getJSONArray("statistics"), slotId, context);

								// The video is attached only when at least one media file was
								// parsed; an empty mediafiles array leaves the promo banner
								// without video.
								if (!videoBanner.getMediaFiles().isEmpty()) {
									promoBanner.setVideoBanner(videoBanner);
								}
							}
						} catch (JSONException e) {
							throw new FieldParseException(parsedField, e.toString());
						}
					} else if (b instanceof TeaserBanner) {
						final TeaserBanner teaserBanner = (TeaserBanner) b;
						try {
							parsedField = "title";
							if (jsonBanner.has(parsedField)) {
								teaserBanner.setTitle(jsonBanner.getString(parsedField));
							}
							parsedField = "description";
							if (jsonBanner.has(parsedField)) {
								teaserBanner.setDescription(jsonBanner.getString(parsedField));
							}
							parsedField = "disclaimer";
							if (jsonBanner.has(parsedField)) {
								teaserBanner.setDisclaimer(jsonBanner.getString(parsedField));
							}
							parsedField = "rating";
							if (jsonBanner.has(parsedField)) {
								double raiting = jsonBanner.getDouble(parsedField);
								// An out-of-range rating is reported under the native wording but
								// still stored unchanged.
								if (raiting > 5 || raiting < 0) {
									final String message = "Native Banner parse error: rating '" + raiting + "' is out of bounds [0, 5] for banner '" + teaserBanner.getId() + "'";
									ErrorReporter.report(message, ResponseParser.class.getName(), 30, null, slotId, context);
								}
								teaserBanner.setRating((float) raiting);
							}
							parsedField = "votes";
							if (jsonBanner.has(parsedField)) {
								teaserBanner.setVotes(jsonBanner.getInt(parsedField));
							}
							parsedField = "category";
							if (jsonBanner.has(parsedField)) {
								teaserBanner.setCategory(jsonBanner.getString(parsedField));
							}
							parsedField = "subcategory";
							if (jsonBanner.has(parsedField)) {
								teaserBanner.setSubCategory(jsonBanner.getString(parsedField));
							}
							parsedField = "iconLink";
							if (jsonBanner.has(parsedField)) {
								teaserBanner.setIconLink(jsonBanner.getString(parsedField));
							}
							parsedField = "iconWidth";
							if (jsonBanner.has(parsedField)) {
								teaserBanner.setIconWidth(jsonBanner.getInt(parsedField));
							}
							parsedField = "iconHeight";
							if (jsonBanner.has(parsedField)) {
								teaserBanner.setIconHeight(jsonBanner.getInt(parsedField));
							}
							parsedField = "imageLink";
							if (jsonBanner.has(parsedField)) {
								teaserBanner.setImageLink(jsonBanner.getString(parsedField));
							}
							parsedField = "imageWidth";
							if (jsonBanner.has(parsedField)) {
								teaserBanner.setImageWidth(jsonBanner.getInt(parsedField));
							}
							parsedField = "imageHeight";
							if (jsonBanner.has(parsedField)) {
								teaserBanner.setImageHeight(jsonBanner.getInt(parsedField));
							}
							parsedField = "domain";
							if (jsonBanner.has(parsedField)) {
								teaserBanner.setDomain(jsonBanner.getString(parsedField));
							}
							parsedField = "finalLink";
							if (jsonBanner.has(parsedField)) {
								teaserBanner.setFinalLink(jsonBanner.getString(parsedField));
							}
						} catch (JSONException e) {
							throw new FieldParseException(parsedField, e.toString());
						}
					} else if (b instanceof VideoBanner && section instanceof VideoSection) {
						VideoSection videoSection = (VideoSection) section;
						VideoBanner videoBanner = (VideoBanner) b;
						parseVideoSettings(videoSection.getVideoSettings(), videoBanner, jsonBanner, slotId, context);
					}

					// field is switched so that a failure to read the statistics array is reported
					// under "statistics". parseStatistics itself reports and skips bad entries
					// without dropping the banner.
					field = "statistics";
					if (jsonBanner.has(field)) {
						parseStatistics(b, jsonBanner.getJSONArray(field), slotId, context);
					}

					section.addBanner(b);
				} else if (bannerId == null) {
					Tracer.d("Banner parse error: no banner id");
					ErrorReporter.report("Banner parse error: no banner id", ResponseParser.class.getName(), 30, null, slotId, context);
				}
			} catch (Exception e) {
				String msg = "Banner parse error";
				if (bannerId != null) {
					msg += " bannerID:" + bannerId;
				}
				String customMessage = null;
				// A FieldParseException carries a more precise key than the local field variable,
				// so its field overrides the local one.
				if (e instanceof FieldParseException) {
					field = ((FieldParseException) e).field;
					customMessage = ((FieldParseException) e).customMessage;
				}
				if (field != null) {
					msg += " field:" + field;
				}
				if (customMessage != null) {
					msg += " custom message: " + customMessage;
				}
				Tracer.d(msg + " message: " + e.getMessage());
				ErrorReporter.report(msg, ResponseParser.class.getName(), 30, e.getClass().getSimpleName(), slotId, context);
			}
		}
	}

	/**
	 * Reads close settings and the required portrait and landscape image lists. When both
	 * close_icon and close_icon_hd are present, the HD value is read second and wins. A missing
	 * portrait or landscape array raises a JSONException, which is rethrown as a
	 * FieldParseException naming that key.
	 */
	private static void parseInterstitialImages(InterstitialBanner fullscreenBanner, JSONObject jsonBanner) throws FieldParseException {
		String field = null;
		try {
			field = "allowClose";
			if (jsonBanner.has(field)) {
				fullscreenBanner.setAllowClose(jsonBanner.getBoolean(field));
			}

			field = "close_icon";
			if (jsonBanner.has(field)) {
				fullscreenBanner.setCloseIcon(jsonBanner.getString(field));
			}

			field = "close_icon_hd";
			if (jsonBanner.has(field)) {
				fullscreenBanner.setCloseIcon(jsonBanner.getString(field));
			}

			field = "portrait";
			final JSONArray portraitBannersArray = jsonBanner.getJSONArray(field);
			final List<ImageData> portraitBannersList = new ArrayList<ImageData>();
			// An entry that lacks a link or a positive width or height makes parseImageData return
			// null, and that null is still added to the list, so list positions match the JSON
			// array.
			for (int i = 0; i < portraitBannersArray.length(); i++) {
				final JSONObject imgData = (JSONObject) portraitBannersArray.get(i);
				final ImageData imageData = parseImageData(imgData);
				portraitBannersList.add(imageData);
			}
			fullscreenBanner.setPortraitImages(portraitBannersList);

			field = "landscape";
			final JSONArray landscapeBannersArray = jsonBanner.getJSONArray(field);
			final List<ImageData> landscapeBannersList = new ArrayList<ImageData>();
			for (int i = 0; i < landscapeBannersArray.length(); i++) {
				final JSONObject imgData = (JSONObject) landscapeBannersArray.get(i);
				final ImageData imageData = parseImageData(imgData);
				landscapeBannersList.add(imageData);
			}
			fullscreenBanner.setLandscapeImages(landscapeBannersList);
		} catch (JSONException e) {
			throw new FieldParseException(field, e.getMessage());
		}
	}

	/**
	 * Returns an ImageData only when imageLink is present and width and height are both above
	 * zero, and null otherwise; for example width 300 with height 0 gives null. A present value of
	 * the wrong type throws JSONException to the caller.
	 */
	private static ImageData parseImageData(JSONObject imgData) throws JSONException {
		ImageData result = null;
		String link = null;
		if (imgData.has("imageLink"))
			link = imgData.getString("imageLink");
		int width = 0;
		if (imgData.has("width"))
			width = imgData.getInt("width");
		int height = 0;
		if (imgData.has("height"))
			height = imgData.getInt("height");
		if (link != null && width > 0 && height > 0)
			result = new ImageData(link, width, height);
		else
			Tracer.d("Wrong ImageData: missing params.");
		return result;
	}

	/**
	 * Fills a VideoBanner from its JSON. Close settings that the banner omits are taken from
	 * sectionSettings, so a missing allowClose copies the section's value and a banner value of
	 * false overrides a section value of true. The mediafiles array is required: its absence, or
	 * any entry that parseMediaFile rejects, throws FieldParseException.
	 */
	private static void parseVideoSettings(VideoSettings sectionSettings, VideoBanner videoBanner, JSONObject jsonBanner, String slotId, Context context) throws FieldParseException {
		String field = null;
		try {
			// The duration is read here, and parseStatistics later uses it to convert pvalue
			// percentages, so this call must come before the banner's statistics are parsed.
			field = "duration";
			if (jsonBanner.has(field)) {
				videoBanner.setDuration((float) jsonBanner.getDouble(field));
			}

			field = "allowClose";
			if (jsonBanner.has(field)) {
				videoBanner.setAllowClose(jsonBanner.getBoolean(field));
			} else {
				videoBanner.setAllowClose(sectionSettings.isAllowClose());
			}

			field = "allowCloseDelay";
			if (jsonBanner.has(field)) {
				videoBanner.setAllowCloseDelay((float) jsonBanner.getDouble(field));
			} else {
				videoBanner.setAllowCloseDelay(sectionSettings.getAllowCloseDelay());
			}

			field = "autoplay";
			if (jsonBanner.has(field)) {
				videoBanner.setAutoplay(jsonBanner.getBoolean(field));
			}

			field = "hasCtaButton";
			if (jsonBanner.has(field)) {
				videoBanner.setHasCtaButton(jsonBanner.getBoolean(field));
			}

			String previewLink = null;
			if (jsonBanner.has("previewLink"))
				previewLink = jsonBanner.getString("previewLink");
			int width = 0;
			if (jsonBanner.has("previewWidth"))
				width = jsonBanner.getInt("previewWidth");
			int height = 0;
			if (jsonBanner.has("previewHeight"))
				height = jsonBanner.getInt("previewHeight");
			ImageData image = null;
			// The preview needs a link and both sizes above zero; otherwise it is set to null,
			// which clears any earlier preview.
			if (previewLink != null && width > 0 && height > 0)
				image = new ImageData(previewLink, width, height);
			else
				Tracer.d("Wrong ImageData: missing params.");
			videoBanner.setPreview(image);

			field = "mediafiles";
			JSONArray mediaFiles =  jsonBanner.getJSONArray(field);
			final List<MediaFile> result = new ArrayList<MediaFile>();
			for (int i = 0; i < mediaFiles.length(); i++) {
				JSONObject file = (JSONObject) mediaFiles.get(i);
				result.add(parseMediaFile(file));
			}
			// An empty array is only reported; the empty list is still set, and callers such as
			// the promo video branch then check for emptiness.
			if (result.isEmpty()) {
				final String message = "Empty mediafiles array '" + videoBanner.getId() + "'";
				ErrorReporter.report(message, ResponseParser.class.getName(), 30, null, slotId, context);
			}
			videoBanner.setMediaFiles(result);
		} catch (JSONException e) {
			throw new FieldParseException(field, e.getMessage());
		}
	}

	/**
	 * Returns a MediaFile only when src is present and width, height and bitrate are all above
	 * zero; otherwise it throws FieldParseException with a null field and the four values in its
	 * message. For example, bitrate 0 rejects the file even when src and sizes are valid.
	 */
	private static MediaFile parseMediaFile(JSONObject file) throws FieldParseException {
		String field = null;
		String src;
		int width;
		int height;
		int bitrate;
		try {
			src = null;
			field = "src";
			if (file.has(field)) {
				src = file.getString(field);
			}
			// below API 12 the media file is requested over plain http
			if (Build.VERSION.SDK_INT < 12 && src != null && src.startsWith("https")) {
				src = new StringBuilder(src).deleteCharAt(4).toString();
			}
			width = 0;
			field = "width";
			if (file.has(field)) {
				width = file.getInt(field);
			}
			height = 0;
			field = "height";
			if (file.has(field)) {
				height = file.getInt(field);
			}
			bitrate = 0;
			field = "bitrate";
			if (file.has(field)) {
				bitrate = file.getInt(field);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FieldParseException(field, e.getMessage());
		}

		if (src != null && width > 0 && height > 0 && bitrate > 0)
			return new MediaFile(src, width, height, bitrate);
		else
			throw new FieldParseException(null, "Wrong MediaFile: missing params: src = " + src + " width = " + width + " height = " + height + " bitrate = " + bitrate);
	}

	/**
	 * Adds each valid statistic entry to statTarget. Entries lacking either type or url are
	 * skipped without a report. A read failure is reported with the banner id and field, and the
	 * loop continues, so one bad entry never drops the banner.
	 */
	private static void parseStatistics(Banner statTarget, JSONArray stats, String slotId, Context context) {
		final int statsCount = stats.length();
		for (int i = 0; i < statsCount; i++) {
			String field = null;
			try {
				JSONObject stat = stats.getJSONObject(i);
				if (stat.has("type") && stat.has("url")) {
					field = "type";
					String type = stat.getString("type");
					field = "url";
					String url = stat.getString("url");

					// Playhead statistics are built only for video banners; for other banner types
					// the same type string is stored as a plain Statistic with no value.
					if (type != null && type.equals("playheadReachedValue") && statTarget instanceof VideoBanner) {
						float value = 0;
						// An absolute "value" wins over "pvalue". A pvalue is a percentage of the
						// duration: pvalue 25 with duration 20 gives 25 * 20 / 100 = 5. With
						// neither key present the value stays 0.
						if (stat.has("value"))
							value = (float) stat.getDouble("value");
						else if (stat.has("pvalue"))
							value = (float) (stat.getDouble("pvalue") * ((VideoBanner) statTarget).getDuration() / 100.0);
						statTarget.addStatistic(new PlayheadStatistic(type, url, value));
					} else {
						statTarget.addStatistic(new Statistic(type, url));
					}
				}
			} catch (JSONException e) {
				String msg = "Banner stats parse error bannerID:" + statTarget.getId();
				if (field != null) {
					msg += " field:" + field;
				}
				Tracer.d(msg+" message: "+e.getMessage());
				ErrorReporter.report(msg, ResponseParser.class.getName(), 30, e.getClass().getSimpleName(), slotId, context);
			}
		}
	}

	/**
	 * Every member is static, so the private constructor keeps the class from being instantiated.
	 */
	private ResponseParser() {}

}
