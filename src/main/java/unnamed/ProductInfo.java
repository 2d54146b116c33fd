package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * This class contains various constants describing the properties of the current product.
 *
 */
public final class ProductInfo {
    /**
     * Fixed four-part version object. It is independent of the string from getVersion(), so
     * changing one does not change the other.
     */
    public static final DottedAddress version = new DottedAddress(6, 1, 0, 0);
    /**
     * Evaluated once when the class initializes. Since isSpecialEdition() returns true this is
     * 100; it would be 200 only if that method returned false.
     */
    public static final Edition licenseLimit = new Edition(isSpecialEdition() ? 100 : 200);

    /**
     * Defaults used until initialize() runs. initialize() then sets the same pair, so language and
     * country stay "ger" and "DE".
     */
    private static String language = "ger";
    private static String country = "DE";
    /**
     * -1 means the revision file has not been read yet; see getDatabaseRevision().
     */
    private static int databaseRevision = -1;
    /**
     * Stays false until initialize() looks up the shop plugin.
     */
    private static boolean shopEnabled = false;

    /**
     * Each marker is checked once at class load, relative to the working directory. Creating or
     * deleting a file later has no effect until the next start.
     */
    private static final boolean googleFindMarker = new File("data", "_let_google_find_me_better_").exists();
    private static final boolean dockBorderMarker = new File("data", "_dock_my_border_").exists();
    private static final boolean moreColorsMarker = new File("data", "_i_want_more_colors_").exists();
    /**
     * Unlike the three markers above, this file is looked for directly in the working directory,
     * not under "data".
     */
    private static final boolean devBuildMarker = new File("xisINdev").exists();

    /**
     * Initialize the ProductInfo class.
     */
    public static final void initialize() {
        // The plugin list must be refreshed before the shop lookup below, or isPluginInstalled may
        // answer from an outdated list.
        ResourceLoader.refreshPluginList();
        // Language and country are fixed here and do not follow the system locale.
        setLanguage("ger", "DE");
        shopEnabled = ResourceLoader.isPluginInstalled("shop");
    }

    /**
     * Get the product name.
     * @return The name of the product.
     */
    public static final String getName() {
        // Depends only on isShopEdition(); the special and demo flags do not change the name.
        if (isShopEdition()) {
            return "Xpage Shop Designer";
        } else {
            return "Xpage Internet Studio";
        }
    }

    /**
     * Get the product version.
     * @return The version of the product.
     */
    public static final String getVersion() {
        // This display version differs from the version constant above.
        if (isShopEdition()) {
            return "1.5";
        } else {
            return "6.5";
        }
    }

    /**
     * Get the edition label.
     * @return The name of the product edition.
     */
    public static final String getEditionLabel() {
        // Special edition is tested first, so it wins over shop and demo. Non-empty labels start
        // with a space so they can be appended directly to the name.
        if (isSpecialEdition()) {
            return " Special Edition";
        } else if (isShopEdition()) {
            return "";
        } else if (isDemoEdition()) {
            return " Demoversion";
        } else {
            return " Professional Edition";
        }
    }

    /**
     * Get the build identifier string.
     * @return The build identifier string.
     */
    public static String getBuildString() {
        // Appends a fixed build stamp to getVersion(); only the version part depends on the
        // edition.
        return new StringBuffer(getVersion()).append(" - 02.02.2007").toString();
    }

    /**
     * Set the language and country code.
     */
    private static void setLanguage(String lang, String country) {
        language = lang;
        // The parameter shadows the field, so the class name is needed to assign the field.
        ProductInfo.country = country;
    }

    /**
     * Get the language code.
     * @return The language code.
     */
    public static String getLanguage() {
        return language;
    }

    /**
     * Get the country code.
     * @return The country code.
     */
    public static String getCountry() {
        return country;
    }

    /**
     * Identify the edition.
     * @return <b>true</b>, if it is a demo, <b>false</b> otherwise.
     */
    public static final boolean isDemoEdition() {
        return false;
    }

    /**
     * Identify the edition.
     * @return <b>true</b>, if it is a special edition, <b>false</b> otherwise.
     */
    public static final boolean isSpecialEdition() {
        // Every special-edition branch in this class follows from this constant true. That
        // includes licenseLimit, the "_SE" image suffix and the disabled features.
        return true;
    }

    /**
     * Identify the edition.
     * @return <b>true</b>, if it is a shop edition, <b>false</b> otherwise.
     */
    public static final boolean isShopEdition() {
        return false;
    }

    /**
     * Identify technical restrictions.
     * @return <b>true</b>, if this product is license limited, <b>false</b> otherwise.
     */
    public static final boolean isLicenseLocked() {
        return false;
    }

    /**
     * Identify technical restrictions.
     * @return <b>true</b>, if this product is time limited, <b>false</b> otherwise.
     */
    public static final boolean isTrialLocked() {
        return false;
    }

    /**
     * Identify technical restrictions.
     * @return <b>true</b>, if this product does not work stand-alone, <b>false</b> otherwise.
     */
    public static final boolean isOnlineLocked() {
        return false;
    }

    /**
     * Get the numerical database revision.
     * @return The database revision number, or 0 if it cannot be read.
     */
    public static final int getDatabaseRevision() {
        // Only the first call reads the file. Any failure caches 0, so the file is never retried;
        // failures include a missing file, an empty file (readLine returns null) and text that is
        // not a whole number. A first line of -1 keeps the unread marker, so the file is read
        // again on the next call.
        if (databaseRevision == -1) {
            try {
                BufferedReader in = new BufferedReader(new FileReader(new File("data", "xpage.db")));
                String revision = in.readLine();
                in.close();
                // Surrounding spaces make parseInt fail, which also yields 0.
                databaseRevision = Integer.parseInt(revision);
            } catch (Exception e) {
                databaseRevision = 0;
            }
        }
        return databaseRevision;
    }

    /**
     * Get the edition suffix for resources.
     * @return A suffix string.
     */
    private static final String getEditionSuffix() {
        // Special edition gives "_SE" and shop gives "_SHOP". Any other edition gets "_" plus the
        // country, for example "_DE".
        if (isSpecialEdition()) {
            return "_SE";
        } else if (isShopEdition()) {
            return "_SHOP";
        } else {
            return new StringBuffer("_").append(country).toString();
        }
    }

    /**
     * Get the language suffix for resources.
     * @return A suffix string.
     */
    public static final String getLanguageSuffix() {
        // Unlike getEditionSuffix(), special edition is not checked, so it gets the country
        // suffix, such as "_DE".
        if (isShopEdition()) {
            return "_SHOP";
        } else {
            return new StringBuffer("_").append(country).toString();
        }
    }

    /**
     * Get the 3-letter edition code.
     * @return The edition code.
     */
    public static final String getEditionCode() {
        // Same precedence as getEditionLabel(): special before shop, and everything else is "prf".
        if (isSpecialEdition()) {
            return "spc";
        } else if (isShopEdition()) {
            return "shp";
        } else {
            return "prf";
        }
    }

    /**
     * @return <b>true</b>, if this edition is given away (demo or special edition), <b>false</b> otherwise.
     */
    public static final boolean isFreeEdition() {
        return !isFullEdition();
    }

    /**
     * @return <b>true</b>, if this edition is not limited in features, <b>false</b> otherwise.
     */
    public static final boolean isFullEdition() {
        // Ignores the shop flag, so a shop edition that is neither demo nor special counts as full
        // but not as professional.
        return (!isDemoEdition() && !isSpecialEdition());
    }

    /**
     * @return <b>true</b>, if this edition is not limited in features, <b>false</b> otherwise.
     */
    public static final boolean isProfessionalEdition() {
        // Ignores the demo flag, unlike isFullEdition().
        return (!isSpecialEdition() && !isShopEdition());
    }

    /**
     * @return <b>true</b>, if the shop plugin is installed, <b>false</b> otherwise.
     */
    public static final boolean isShopModeEnabled() {
        // Reflects the plugin lookup in initialize(); before that call it is false.
        return shopEnabled;
    }

    /**
     * @return <b>true</b>, if this edition supports special advanced features, <b>false</b> otherwise.
     */
    public static final boolean allowsSpecialFeatures() {
        return false;
    }

    /**
     * @return <b>true</b>, if this edition supports saving, <b>false</b> otherwise.
     */
    public static final boolean allowsSaving() {
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports templates, <b>false</b> otherwise.
     */
    public static final boolean allowsTemplates() {
        return false;
    }

    /**
     * @return <b>true</b>, if this edition supports preview, <b>false</b> otherwise.
     */
    public static final boolean allowsPreview() {
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports editing, <b>false</b> otherwise.
     */
    public static final boolean allowsEditing() {
        return true;
    }

    /**
     * @return <b>true</b>, if this edition contains advanced extension tools, <b>false</b> otherwise.
     */
    public static final boolean allowsAdvancedTools() {
        if (isSpecialEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports multiple languages, <b>false</b> otherwise.
     */
    public static final boolean allowsMultiLanguage() {
        if (isSpecialEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports scripting, <b>false</b> otherwise.
     */
    public static final boolean allowsScripting() {
        if (isSpecialEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports importing files, <b>false</b> otherwise.
     */
    public static final boolean allowsFileImport() {
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports database access, <b>false</b> otherwise.
     */
    public static final boolean allowsDatabase() {
        if (isSpecialEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if Professional Edition exclusive features are available, <b>false</b> otherwise.
     */
    public static final boolean isProfessionalOnly() {
        return (!isSpecialEdition() && !isShopEdition());
    }

    /**
     * @return <b>true</b>, if there is a Google indicator file, <b>false</b> otherwise.
     */
    public static final boolean hasGoogleFindMarker() {
        return googleFindMarker;
    }

    /**
     * @return <b>true</b>, if there is a border indicator file, <b>false</b> otherwise.
     */
    public static final boolean hasDockBorderMarker() {
        return dockBorderMarker;
    }

    /**
     * @return <b>true</b>, if this edition supports links, <b>false</b> otherwise.
     */
    public static final boolean allowsLinks() {
        if (isShopEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports tables, <b>false</b> otherwise.
     */
    public static final boolean allowsTables() {
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports forms, <b>false</b> otherwise.
     */
    public static final boolean allowsForms() {
        if (isShopEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports frames, <b>false</b> otherwise.
     */
    public static final boolean allowsFrames() {
        if (isSpecialEdition() || isShopEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports styles, <b>false</b> otherwise.
     */
    public static final boolean allowsStyles() {
        if (isSpecialEdition() || isShopEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports images, <b>false</b> otherwise.
     */
    public static final boolean allowsImages() {
        if (isShopEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports exporting files, <b>false</b> otherwise.
     */
    public static final boolean allowsExport() {
        if (isShopEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports backups, <b>false</b> otherwise.
     */
    public static final boolean allowsBackup() {
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports restores, <b>false</b> otherwise.
     */
    public static final boolean allowsRestore() {
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports site maps, <b>false</b> otherwise.
     */
    public static final boolean allowsSitemap() {
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports searches, <b>false</b> otherwise.
     */
    public static final boolean allowsSearch() {
        return (!isSpecialEdition() && !isShopEdition());
    }

    /**
     * @return <b>true</b>, if this edition supports counters, <b>false</b> otherwise.
     */
    public static final boolean allowsCounters() {
        return (!isSpecialEdition() && !isShopEdition());
    }

    /**
     * @return <b>true</b>, if this edition supports menus, <b>false</b> otherwise.
     */
    public static final boolean allowsMenus() {
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports direct HTML editing, <b>false</b> otherwise.
     */
    public static final boolean allowsHtmlEditing() {
        if (isShopEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports alpha functions, <b>false</b> otherwise.
     */
    public static final boolean hasAlpha() {
        if (isShopEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports spell checking, <b>false</b> otherwise.
     */
    public static final boolean allowsSpellcheck() {
        return (!isSpecialEdition() && !isShopEdition());
    }

    /**
     * @return <b>true</b>, if this edition supports translating, <b>false</b> otherwise.
     */
    public static final boolean allowsTranslation() {
        return (!isSpecialEdition() && !isShopEdition());
    }

    /**
     * @return <b>true</b>, if this edition supports animation, <b>false</b> otherwise.
     */
    public static final boolean allowsAnimation() {
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports downloading, <b>false</b> otherwise.
     */
    public static final boolean allowsDownloads() {
        return (!isSpecialEdition() && !isShopEdition());
    }

    /**
     * @return <b>true</b>, if this edition supports uploading, <b>false</b> otherwise.
     */
    public static final boolean allowsUploads() {
        if (isShopEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports the color chooser, <b>false</b> otherwise.
     */
    public static final boolean allowsCustomColors() {
        if (isSpecialEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports font selection, <b>false</b> otherwise.
     */
    public static final boolean allowsCustomFonts() {
        if (isSpecialEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports extra templates, <b>false</b> otherwise.
     */
    public static final boolean allowsExtraTemplates() {
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports plug-ins, <b>false</b> otherwise.
     */
    public static final boolean allowsPlugins() {
        if (isShopEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports macros, <b>false</b> otherwise.
     */
    public static final boolean allowsMacros() {
        return (!isSpecialEdition() && !isShopEdition());
    }

    /**
     * @return <b>true</b>, if this edition supports file sharing, <b>false</b> otherwise.
     */
    public static final boolean allowsSharing() {
        return (!isSpecialEdition() && !isShopEdition());
    }

    /**
     * @return <b>true</b>, if this edition supports comments, <b>false</b> otherwise.
     */
    public static final boolean allowsComments() {
        return (!isSpecialEdition() && !isShopEdition());
    }

    /**
     * @return <b>true</b>, if this edition supports version listing, <b>false</b> otherwise.
     */
    public static final boolean allowsVersioning() {
        return (!isSpecialEdition() && !isShopEdition());
    }

    /**
     * @return <b>true</b>, if this edition contains administration tools, <b>false</b> otherwise.
     */
    public static final boolean allowsAdminTools() {
        if (isSpecialEdition()) {
            return false;
        }
        return true;
    }

    /**
     * @return <b>true</b>, if this edition supports the help system, <b>false</b> otherwise.
     */
    public static final boolean allowsHelp() {
        return true;
    }

    /**
     * @return <b>true</b>, if there is a color file marker, <b>false</b> otherwise.
     */
    public static final boolean hasMoreColorsMarker() {
        return moreColorsMarker;
    }

    /**
     * Get the name of the splash screen image.
     * @return The name of the splash image file.
     */
    public static final String getSplashImageName() {
        // With the current flags this is "splash_SE.jpg". A non-special, non-shop edition with
        // country "DE" would get "splash_DE.jpg".
        return new StringBuffer("splash").append(getEditionSuffix()).append(".jpg").toString();
    }

    /**
     * Get the name of the info screen image.
     * @return The name of the info image file.
     */
    public static final String getInfoImageName() {
        return new StringBuffer("info").append(getEditionSuffix()).append(".jpg").toString();
    }

    /**
     * Get the name of the welcome dialog image.
     * @return The name of the welcome image file.
     */
    public static final String getWelcomeImageName() {
        return new StringBuffer("welcome").append(getEditionSuffix()).append(".jpg").toString();
    }

    /**
     * Get the name of the banner image.
     * @return The name of the banner image file.
     */
    public static final String getBannerImageName() {
        return new StringBuffer("banner").append(getEditionSuffix()).append(".jpg").toString();
    }

    /**
     * Get the name of the initial start page template.
     * @return The file name of the start page template.
     */
    public static final String getStartPageName() {
        if (isShopEdition()) {
            return "index_shop.htm";
        } else {
            return "index.htm";
        }
    }

    /**
     * Get the name of the page content file.
     * @return The file name of the page content file.
     */
    public static final String getContentFileName() {
        if (isShopEdition()) {
            return "content_shop.xml";
        } else {
            return "content.xml";
        }
    }

    /**
     * @return <b>true</b>, if this edition supports embedded media, <b>false</b> otherwise.
     */
    public static final boolean allowsEmbeddedMedia() {
        return !isSpecialEdition();
    }

    /**
     * Get the primary code list.
     * @return The primary code list of this edition; -1 entries act as separators.
     */
    public static final byte[] getPrimaryKeyCodes() {
        // A new array is built on each call, so a caller changing its copy does not affect later
        // calls.
        if (isSpecialEdition()) {
            return new byte[] { 
                    1, 2, 3, 4, 6, 7, -1, 16, -1, 17, -1, 8, 9, 10, 11, 12, 13
            };
        } else {
            if (isShopEdition()) {
                return new byte[] { 
                        1, 3, 7, 24, -1, 16, -1, 17, -1, 8, 9, 10, 11, 12, 13, -1, 22
                };
            } else {
                return new byte[] { 
                        1, 2, 3, 4, 6, 7, 24, -1, 16, -1, 19, -1, 17, -1, 8, 9, 10, 11, 12, 13, -1, 21, -1, 22
                };
            }
        }
    }

    /**
     * Get the secondary code list.
     * @return The secondary code list of this edition; -1 entries act as separators.
     */
    public static final byte[] getSecondaryKeyCodes() {
        // Also built fresh on each call, so callers may change the result freely.
        if (isSpecialEdition()) {
            return new byte[] { 
                    1, 2, 3, 7, -1, 16, -1, 17, -1, 8, 9, 10, 11, 12, 13
            };
        } else {
            if (isShopEdition()) {
                return new byte[] { 
                        1, 3, 7, 24, -1, 16, -1, 17, -1, 8, 9, 10, 11, 12, 13, -1, 22
                };
            } else {
                return new byte[] { 
                        1, 2, 3, 4, 6, 7, -1, 16, -1, 19, -1, 17, -1, 8, 9, 10, 11, 12, 13
                };
            }
        }
    }

    /**
     * Get the file extension for dynamic text images.
     * @param state the image state, may be <b>null</b>.
     * @return the extension.
     */
    public static final String getTextImageExtension(FlagState state) {
        // Only a state whose value is -2 selects GIF; null and every other value select JPEG.
        return (state == null || state.value != -2 ? ".txtimg.jpg" : ".txtimg.gif");
    }

    /**
     * Get the alternate file extension for dynamic text images.
     * @param state the image state, may be <b>null</b>.
     * @return the extension.
     */
    public static final String getAlternateTextImageExtension(FlagState state) {
        // Inverse of getTextImageExtension(), so the two calls always return different extensions
        // for the same state.
        return (state == null || state.value != -2 ? ".txtimg.gif" : ".txtimg.jpg");
    }

    /**
     * Check if the name belongs to a text image.
     * @param filename the name to check.
     * @return the result.
     */
    public static final boolean isTextImageName(String filename) {
        // The match is case-sensitive, and a null name throws NullPointerException.
        return (filename.endsWith(".txtimg.gif") || filename.endsWith(".txtimg.jpg"));
    }

    /**
     * @return <b>true</b>, if the development marker file exists, <b>false</b> otherwise.
     */
    public static final boolean isDevBuildMarker() {
        return devBuildMarker;
    }
}
