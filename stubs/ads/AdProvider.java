package ads;

/**
 * Stand-in for the in-house ad service (no network): it answers every request with one house ad,
 * a region of images/examplestudio.atlas with a title, a text and a URL, so that the main menu's
 * ad panel runs.
 */
public class AdProvider {
	public static final AdProvider INSTANCE = new AdProvider();

	public static class AdResponse {
		public String regionName;
		public String title;
		public String description;
		public String url;
	}

	public AdResponse request(int appId, String localeTag, boolean isIos) {
		AdResponse response = new AdResponse();
		response.regionName = "examplestudio";
		boolean spanish = localeTag != null && localeTag.startsWith("es");
		response.title = "Example Studio";
		response.description = spanish ? "Más juegos de Example Studio" : "More games from Example Studio";
		response.url = "https://example.com/";
		return response;
	}
}
