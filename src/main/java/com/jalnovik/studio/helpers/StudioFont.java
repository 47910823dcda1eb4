/*
 * Keeps a static registry of fonts that can be looked up by either a display name or a system
 * name, each entry being a font object that yields an Android Typeface for a Context.
 * createAssetStudioFont builds an AssetStudioFont from a friendly name, a system name and an asset
 * path. It adds the font to both maps and appends the friendly name to an ordered list, and the
 * first font registered becomes the fallback. The static block registers the bundled fonts during
 * class initialization, so the registry is filled before any static lookup can run. Both lookups
 * go through getFontFromRegistry, which returns the fallback instead of null for an unknown name.
 */
package com.jalnovik.studio.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class StudioFont {

	/**
	 * Keyed by the display name, such as "Helvetica Bold"; a second registration with the same key
	 * replaces the earlier font.
	 */
	private static final Map<String, StudioFont> registryByFriendlyName = new HashMap<>();
	/**
	 * Keyed by the system name, such as "Helvetica-Bold"; the keys differ from those in the
	 * friendly-name map, so each lookup must use its matching method.
	 */
	private final static Map<String, StudioFont> registryBySystemName = new HashMap<>();
	/**
	 * Names in registration order, which is the order of the static block below; a repeated
	 * friendly name would be appended again even though the map keeps only one entry.
	 */
	private static final List<String> friendlyNames = new ArrayList<>();
	/**
	 * Set once by the first createAssetStudioFont call and never replaced afterwards; with the
	 * static block as written, this is the "Abel" font. These initializers sit above the static
	 * block on purpose, because static initializers run in text order and a later initializer
	 * would reset the registry.
	 */
	private static StudioFont defaultFont = null;
	
	abstract public String getFriendlyName();
	abstract public String getSystemName();
	abstract public Typeface getTypeface(Context context);
	
	/**
	 * Registers one font under both names. For example, ("Didot Italic", "Didot-Italic", path)
	 * makes the font reachable by either string and adds "Didot Italic" to the list.
	 */
	public static void createAssetStudioFont(String friendlyName, String systemName, String assetPath) {
		StudioFont font = new AssetStudioFont(friendlyName, systemName, assetPath);
		// Only the very first registration takes this branch, which gives the fallback used by
		// getFontFromRegistry.
		if (defaultFont == null) {
			defaultFont = font;
		}
		registryByFriendlyName.put(friendlyName, font);
		registryBySystemName.put(systemName, font);
		friendlyNames.add(friendlyName);
	}
	
	
	/**
	 *  Get a typeface or the Default.
	 * @param friendlyName	The human-readable name of the font
	 * @return	The font or the Default font
	 */
	public static StudioFont getFontByFriendlyName(String friendlyName) {
		// For example, "Helvetica Bold" finds the font registered with system name
		// "Helvetica-Bold", while "Helvetica-Bold" is not a friendly name here and yields the
		// default font.
		return getFontFromRegistry(registryByFriendlyName, friendlyName);
	}

    /**
     * Same fallback rule as the friendly-name lookup, but checked against the system names;
     * "IM_Fell_DW_Pica_SC" matches here, while its friendly name "IMFePIsc28P" would not.
     */
    public static StudioFont getFontBySystemName(String systemName) {
        return getFontFromRegistry(registryBySystemName, systemName);
    }

	/**
	 * Returns a list of valid friendly names of registered studios fonts
	 * @return
	 */
	public static List<String> getFriendlyNames() {
		// Returns the registry's own list rather than a copy, so any change a caller makes to it
		// also changes what later callers see.
		return friendlyNames;
	}

	/**
	 * HashMap.get returns null both for an unknown name and for a null name, so either case falls
	 * through to the default font. The result is null only if no font has been registered.
	 */
	private static StudioFont getFontFromRegistry(Map<String, StudioFont> registry, String name) {
		StudioFont studioFont = registry.get(name);
		if (studioFont == null) {
			studioFont = defaultFont;
		}
		return studioFont;
	}

	static {
		// This call runs first and so fixes the default font. Inserting a line above it changes
		// which font every unknown name resolves to.
		createAssetStudioFont("Abel", "Abel-Regular", "studio/fonts/Abel-Regular.ttf");
		createAssetStudioFont("Akronim", "Akronim-Regular", "studio/fonts/Akronim-Regular.ttf");
		createAssetStudioFont("Amatic SC", "AmaticSC-Regular", "studio/fonts/AmaticSC-Regular.ttf");
		createAssetStudioFont("American Typewriter", "AmericanTypewriter", "studio/fonts/AmericanTypewriter.ttf");
		createAssetStudioFont("American Typewriter Light", "AmericanTypewriter-Light", "studio/fonts/AmericanTypewriter-Light.ttf");
		createAssetStudioFont("Anton", "Anton", "studio/fonts/Anton.ttf");
		createAssetStudioFont("Asset", "Asset", "studio/fonts/Asset.ttf");
		createAssetStudioFont("Avenir Next-Heavy", "AvenirNext-Heavy", "studio/fonts/AvenirNext-Heavy.ttf");
		createAssetStudioFont("Avenir Next-Ultra Light", "AvenirNext-UltraLight", "studio/fonts/AvenirNext-UltraLight.ttf");
		createAssetStudioFont("Bangers", "Bangers", "studio/fonts/Bangers.ttf");
		createAssetStudioFont("Bebas Neue", "BebasNeue", "studio/fonts/bebasneue.ttf");
		createAssetStudioFont("CabinSketch-Bold", "CabinSketch-Bold", "studio/fonts/CabinSketch-Bold.ttf");
		createAssetStudioFont("CaesarDressing-Regular", "CaesarDressing-Regular", "studio/fonts/CaesarDressing-Regular.ttf");
		createAssetStudioFont("ChangaOne-Italic", "ChangaOne-Italic", "studio/fonts/ChangaOne-Italic.ttf");
		createAssetStudioFont("Cinzel-Bold", "Cinzel-Bold", "studio/fonts/Cinzel-Bold.ttf");
		createAssetStudioFont("Cinzel-Regular", "Cinzel-Regular", "studio/fonts/Cinzel-Regular.ttf");
		createAssetStudioFont("Codystar-Regular", "Codystar-Regular", "studio/fonts/Codystar-Regular.ttf");
		createAssetStudioFont("Copperplate", "Copperplate", "studio/fonts/Copperplate.ttf");
		createAssetStudioFont("Courgette-Regular", "Courgette-Regular", "studio/fonts/Courgette-Regular.ttf");
		createAssetStudioFont("CoveredByYourGrace", "CoveredByYourGrace", "studio/fonts/CoveredByYourGrace.ttf");
		createAssetStudioFont("DawningofaNewDay", "DawningofaNewDay", "studio/fonts/DawningofaNewDay.ttf");
		createAssetStudioFont("Devonshire-Regular", "Devonshire-Regular", "studio/fonts/Devonshire-Regular.ttf");
		createAssetStudioFont("Didot", "Didot", "studio/fonts/Didot.ttf");
		createAssetStudioFont("Didot Italic", "Didot-Italic", "studio/fonts/Didot-Italic.ttf");
		createAssetStudioFont("DrSugiyama-Regular", "DrSugiyama-Regular", "studio/fonts/DrSugiyama-Regular.ttf");
		createAssetStudioFont("FingerPaint-Regular", "FingerPaint-Regular", "studio/fonts/FingerPaint-Regular.ttf");
		createAssetStudioFont("FredokaOne-Regular", "FredokaOne-Regular", "studio/fonts/FredokaOne-Regular.ttf");
		createAssetStudioFont("FugazOne-Regular", "FugazOne-Regular", "studio/fonts/FugazOne-Regular.ttf");
		createAssetStudioFont("Futura Medium", "Futura-Medium", "studio/fonts/Futura-Medium.ttf");
		createAssetStudioFont("Geo-Oblique", "Geo-Oblique", "studio/fonts/Geo-Oblique.ttf");
		createAssetStudioFont("Geo-Regular", "Geo-Regular", "studio/fonts/Geo-Regular.ttf");
		createAssetStudioFont("Geostar-Regular", "Geostar-Regular", "studio/fonts/Geostar-Regular.ttf");
		createAssetStudioFont("GreatVibes-Regular", "GreatVibes-Regular", "studio/fonts/GreatVibes-Regular.ttf");
		// Registration order here also sets the order of getFriendlyNames, so the position of a
		// line matters wherever that list is shown.
		createAssetStudioFont("HanaleiFill-Regular", "HanaleiFill-Regular","studio/fonts/HanaleiFill-Regular.ttf");
		createAssetStudioFont("Helvetica", "Helvetica", "studio/fonts/Helvetica.ttf");
		createAssetStudioFont("Helvetica Bold", "Helvetica-Bold", "studio/fonts/HelveticaBold.ttf");
		createAssetStudioFont("Helvetica Light", "Helvetica-Light", "studio/fonts/HelveticaLight.ttf");
		createAssetStudioFont("Hoefler Text-Regular", "HoeflerText-Regular", "studio/fonts/HoeflerText-Regular.ttf");
		createAssetStudioFont("Hoefler Text-Italic", "HoeflerText-Italic", "studio/fonts/HoeflerText-Italic.ttf");
		// One of the few entries whose friendly name and system name differ in more than spacing,
		// so a caller must pass the right form to the right lookup.
		createAssetStudioFont("IMFePIsc28P", "IM_Fell_DW_Pica_SC", "studio/fonts/IMFePIsc28P.ttf");
		createAssetStudioFont("JosefinSans-Thin", "JosefinSans-Thin", "studio/fonts/JosefinSans-Thin.ttf");
		createAssetStudioFont("JosefinSans-ThinItalic", "JosefinSans-ThinItalic", "studio/fonts/JosefinSans-ThinItalic.ttf");
		createAssetStudioFont("JuliusSansOne-Regular", "JuliusSansOne-Regular", "studio/fonts/JuliusSansOne-Regular.ttf");
		createAssetStudioFont("JustMeAgainDownHere", "JustMeAgainDownHere", "studio/fonts/JustMeAgainDownHere.ttf");
		createAssetStudioFont("KaushanScript-Regular", "KaushanScript-Regular", "studio/fonts/KaushanScript-Regular.ttf");
		createAssetStudioFont("Kristi", "Kristi", "studio/fonts/Kristi.ttf");
		createAssetStudioFont("LeagueScript", "LeagueScript", "studio/fonts/LeagueScript.ttf");
		createAssetStudioFont("Lemon-Regular", "Lemon-Regular", "studio/fonts/Lemon-Regular.ttf");
		createAssetStudioFont("Lobster", "Lobster", "studio/fonts/Lobster.ttf");
		createAssetStudioFont("Meddon", "Meddon", "studio/fonts/Meddon.ttf");
		createAssetStudioFont("Megrim", "Megrim", "studio/fonts/Megrim.ttf");
		createAssetStudioFont("Molle-Regular", "Molle-Regular", "studio/fonts/Molle-Regular.ttf");
		createAssetStudioFont("Monoton-Regular", "Monoton-Regular", "studio/fonts/Monoton-Regular.ttf");
		createAssetStudioFont("MontserratSubrayada-Regular", "MontserratSubrayada-Regular", "studio/fonts/MontserratSubrayada-Regular.ttf");
		createAssetStudioFont("Oregano-Italic", "Oregano-Italic", "studio/fonts/Oregano-Italic.ttf");
		createAssetStudioFont("Oregano-Regular", "Oregano-Regular", "studio/fonts/Oregano-Regular.ttf");
		createAssetStudioFont("Oswald-Regular", "Oswald-Regular", "studio/fonts/Oswald-Regular.ttf");
		createAssetStudioFont("PasseroOne-Regular", "PasseroOne-Regular", "studio/fonts/PasseroOne-Regular.ttf");
		createAssetStudioFont("PermanentMarker", "PermanentMarker", "studio/fonts/PermanentMarker.ttf");
		createAssetStudioFont("Piedra-Regular", "Piedra-Regular", "studio/fonts/Piedra-Regular.ttf");
		createAssetStudioFont("Plaster-Regular", "Plaster-Regular", "studio/fonts/Plaster-Regular.ttf");
		createAssetStudioFont("PressStart2P-Regular", "PressStart2P-Regular", "studio/fonts/PressStart2P-Regular.ttf");
		createAssetStudioFont("Quicksand-Regular", "Quicksand-Regular", "studio/fonts/Quicksand-Regular.ttf");
		createAssetStudioFont("RalewayDots-Regular", "RalewayDots-Regular", "studio/fonts/RalewayDots-Regular.ttf");
		createAssetStudioFont("ReenieBeanie", "ReenieBeanie", "studio/fonts/ReenieBeanie.ttf");
		createAssetStudioFont("Righteous-Regular", "Righteous-Regular", "studio/fonts/Righteous-Regular.ttf");
		createAssetStudioFont("Sacramento-Regular", "Sacramento-Regular", "studio/fonts/Sacramento-Regular.ttf");
		createAssetStudioFont("SeaweedScript-Regular", "SeaweedScript-Regular", "studio/fonts/SeaweedScript-Regular.ttf");
		createAssetStudioFont("SirinStencil-Regular", "SirinStencil-Regular", "studio/fonts/SirinStencil-Regular.ttf");
		createAssetStudioFont("SixCaps", "SixCaps", "studio/fonts/SixCaps.ttf");
		createAssetStudioFont("Smokum-Regular", "Smokum-Regular", "studio/fonts/Smokum-Regular.ttf");
		createAssetStudioFont("Snell Roundhand", "SnellRoundhand", "studio/fonts/SnellRoundhand.ttf");
		createAssetStudioFont("Sniglet-Regular", "Sniglet-Regular", "studio/fonts/Sniglet-Regular.ttf");
		createAssetStudioFont("Stalemate-Regular", "Stalemate-Regular", "studio/fonts/Stalemate-Regular.ttf");
		createAssetStudioFont("Ultra", "Ultra", "studio/fonts/Ultra.ttf");
		createAssetStudioFont("UnifrakturMaguntia-Book", "UnifrakturMaguntia-Book", "studio/fonts/UnifrakturMaguntia-Book.ttf");
		createAssetStudioFont("VastShadow-Regular", "VastShadow-Regular", "studio/fonts/VastShadow-Regular.ttf");
		createAssetStudioFont("VT323-Regular", "VT323-Regular", "studio/fonts/VT323-Regular.ttf");
		createAssetStudioFont("WireOne", "WireOne", "studio/fonts/WireOne.ttf");
		// Last registration; fonts added later by other callers are appended after this one in
		// getFriendlyNames.
		createAssetStudioFont("Zeyada", "Zeyada", "studio/fonts/Zeyada.ttf");
	}
}
