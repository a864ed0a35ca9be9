/*
 * Builds the module's settings screen inside a host preference fragment using only reflection,
 * because the framework preference classes are reached at runtime. buildPreferenceScreen gets or
 * creates the fragment's screen, empties it and resolves the Preference, category and listener
 * classes from live instances. It then walks the module's preferences XML and turns each tag into
 * a category or a row, choosing the row kind from the tag name and key. Starting values come from
 * one bulk get_all read of RemotePreferenceProvider. Dialog edits go back through its put methods
 * and are mirrored into the row summaries. Each setter helper tries the public method first, then
 * a cached member, then a structural scan, then a named field.
 */
package com.alrarex.nothingos.hooks

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.XmlResourceParser
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.alrarex.nothingos.R
import de.robv.android.xposed.XposedHelpers
import org.xmlpull.v1.XmlPullParser
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.text.Collator

object SettingsBuilder {
    private const val TAG = "NothingTweaks"

    @Volatile private var cachedKeyField: Field? = null
    @Volatile private var cachedOrderField: Field? = null
    @Volatile private var cachedOrderingMethod: Method? = null
    @Volatile private var cachedSetCheckedMethod: Method? = null
    @Volatile private var cachedRemoveAllMethod: Method? = null

    /** Mutable value shared between a preference and the dialogs that edit it. */
    private class ValueRef<T>(var value: T)

    // ------------------------------------------------------------------
    // Entry points
    // ------------------------------------------------------------------

    fun buildPreferenceScreen(fragment: Any, modClassLoader: ClassLoader) {
        /**
         * This cast is outside any try block. A failure to get the context, for example on a
         * detached fragment, propagates to the caller. No part of the screen is built in that
         * case.
         */
        val context = XposedHelpers.callMethod(fragment, "requireContext") as Context

        /**
         * Without a preference manager no screen can be created or filled, so the whole method
         * returns quietly.
         */
        val preferenceManager = XposedHelpers.callMethod(fragment, "getPreferenceManager") ?: return
        /**
         * A getPreferenceScreen call that throws is treated like a null screen. A new screen is
         * then created and installed. If setPreferenceScreen fails, that failure is ignored and
         * the new screen is still filled.
         */
        var screen = runCatching { XposedHelpers.callMethod(fragment, "getPreferenceScreen") }.getOrNull()
        if (screen == null) {
            screen = createPreferenceScreen(preferenceManager, context)
            if (screen != null) {
                runCatching { XposedHelpers.callMethod(fragment, "setPreferenceScreen", screen) }
            }
        }
        /**
         * If no screen could be obtained or created by any route, nothing else runs, including the
         * header clean-up and the padding passes.
         */
        val preferenceScreen = screen ?: return

        // Clear whatever the screen already holds.
        clearPreferenceGroup(preferenceScreen)

        // Resolve framework preference classes from the live screen tree.
        val preferenceClass = preferenceClassOf(preferenceScreen)
            ?: XposedHelpers.findClass("androidx.preference.Preference", modClassLoader)
        /**
         * preferenceClassOf walks up from the live screen to the first class that declares
         * getKey(), so rows match the host's own base class. If PreferenceCategory cannot be
         * loaded, categories are built from that plain Preference class. They then act as ordinary
         * rows that still receive children through addPref's scans.
         */
        val categoryClass = (XposedHelpers.findClassIfExists("androidx.preference.PreferenceCategory", modClassLoader)
            ?: preferenceClass) as Class<*>

        /**
         * All stored values are fetched once as a Bundle. If the provider call throws, prefs is
         * null, and every add helper falls back to the XML default.
         */
        val prefs = try {
            context.contentResolver.call(RemotePreferenceProvider.Companion.getCONTENT_URI(), "get_all", null, null)
        } catch (_: Throwable) {
            null
        }

        // Resolve the listener-parameter classes by name first, then by scanning
        // the framework signature.
        val changeListenerClass = findListenerParamClass(preferenceClass, modClassLoader, "androidx.preference.Preference\$a", singleParam = false)
        /**
         * The change listener's callback takes two arguments (preference and new value) and the
         * click listener's takes one; singleParam selects which shape the signature scan looks
         * for. Either class can be null. The matching setPref*Listener call then does nothing, and
         * rows stay without handlers.
         */
        val clickListenerClass = findListenerParamClass(preferenceClass, modClassLoader, "androidx.preference.Preference\$b", singleParam = true)

        /**
         * The header clean-up runs before any rows are added. It touches only the activity, its
         * fields and its decor view.
         */
        updateFragmentActivityTitle(fragment)

        setPrefTitle(preferenceClass, preferenceScreen, "Nothing Tweaks")

        /**
         * The XML and the module strings must be read from the module package, not from the host.
         * If that package context cannot be created, the host context is used instead. Resource
         * lookups below are then caught and fall back to built-in text or to skipping the XML.
         */
        val moduleContext = try {
            context.createPackageContext("com.alrarex.nothingos", Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY)
        } catch (_: Throwable) {
            context
        }

        /**
         * orderCounter hands out sequential order values to categories and to rows that have no
         * explicit order. categoryCount only numbers untitled categories: the second untitled
         * category becomes "Category 2", however many titled ones come between.
         */
        var orderCounter = 0
        var categoryCount = 0
        /**
         * Rows are attached to the most recently created category. Rows that appear before the
         * first PreferenceCategory tag are skipped.
         */
        var currentCategory: Any? = null

        var parser: XmlResourceParser? = null
        try {
            // The parser is walked event by event and END_TAG is ignored, so XML nesting is not
            // tracked. A row tag after a category closes still goes into that category until the
            // next PreferenceCategory starts. Any exception ends the loop, but rows already added
            // stay in place.
            val xmlRes = moduleContext.resources.getXml(R.xml.preferences).also { parser = it }
            var eventType = xmlRes.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    val tagName = xmlRes.name
                    // The current category is copied into a local val so that the null check below
                    // smart-casts it to non-null.
                    val category = currentCategory
                    if (tagName == "PreferenceCategory") {
                        val categoryTitle = getAttr(xmlRes, moduleContext, "title") ?: "Category ${++categoryCount}"
                        // Every category consumes one counter value, so it sorts between the rows
                        // that come before and after it in the XML.
                        val categoryOrder = orderCounter++
                        currentCategory = addCategory(categoryClass, preferenceScreen, context, preferenceClass, categoryTitle, categoryOrder)
                    } else if (tagName != "PreferenceScreen" && category != null) {
                        // Tags without a key attribute are skipped completely, together with their
                        // title and summary.
                        val key = getAttr(xmlRes, moduleContext, "key")
                        if (key != null) {
                            val title = getAttr(xmlRes, moduleContext, "title") ?: key
                            val summary = getAttr(xmlRes, moduleContext, "summary") ?: ""
                            val defaultValue = getAttr(xmlRes, moduleContext, "defaultValue")
                            val minStr = getAttr(xmlRes, moduleContext, "min")
                            // A min or max that is not an integer becomes null and then takes the
                            // seek-bar defaults below.
                            val min = minStr?.toIntOrNull()
                            val maxStr = getAttr(xmlRes, moduleContext, "max")
                            val max = maxStr?.toIntOrNull()

                            // An explicit order is used as is and leaves the running counter untouched.
                            val orderStr = getAttr(xmlRes, moduleContext, "order")
                            val explicitOrder = orderStr?.toIntOrNull()
                            // Example: a category takes 0 and leaves the counter at 1. Row A with
                            // no order gets 1, row B with order="50" gets 50, and row C with no
                            // order gets 2. B did not advance the counter.
                            val order = explicitOrder ?: orderCounter
                            if (explicitOrder == null) {
                                orderCounter++
                            }

                            // The reboot warning comes from the summary text alone. Any summary
                            // containing "reboot", in any letter case, makes switches and seek
                            // bars show a toast after a change.
                            val rebootRequired = summary.contains("reboot", ignoreCase = true)

                            // Branches are tested in this order, so tag-name matches win over key
                            // matches. A SwitchPreference whose key ends in _app is still a
                            // switch. fp_color becomes a colour picker only if its tag is not a
                            // seek bar, switch, list or edit text.
                            when {
                                tagName.endsWith("SeekBarPreference") || tagName.contains("SeekBar") -> {
                                    // Seek bars default to a 0..100 range. A missing or
                                    // non-integer default starts at min.
                                    val minVal = min ?: 0
                                    val maxVal = max ?: 100
                                    val currentVal = defaultValue?.toIntOrNull() ?: minVal
                                    // The unit suffix is chosen from substrings of the key in this
                                    // order. A key containing both padding and battery therefore
                                    // shows dp.
                                    val unit = when {
                                        key.contains("padding") -> "dp"
                                        key.contains("cap") -> "%"
                                        key.contains("battery") -> "%"
                                        else -> ""
                                    }
                                    addSeekBar(preferenceClass, prefs, context, preferenceClass, fragment, clickListenerClass, modClassLoader, category, key, title, summary, minVal, maxVal, currentVal, unit, rebootRequired, order)
                                }
                                tagName == "SwitchPreferenceCompat" || tagName.endsWith("SwitchPreference") -> {
                                    // toBooleanStrictOrNull accepts only the exact strings "true"
                                    // and "false". Anything else, such as "1", gives false.
                                    val defBool = defaultValue?.toBooleanStrictOrNull() ?: false
                                    addSwitch(prefs, modClassLoader, preferenceClass, context, preferenceClass, changeListenerClass, category, key, title, summary, defBool, rebootRequired, order)
                                }
                                tagName == "ListPreference" -> {
                                    // Entries and values are read only from array resource
                                    // references. A literal or missing attribute yields an empty
                                    // array, so the dialog offers no choices and the summary shows
                                    // the raw stored value.
                                    val entries = getAttrStringArray(moduleContext, xmlRes, "entries") ?: emptyArray()
                                    val entryValues = getAttrStringArray(moduleContext, xmlRes, "entryValues") ?: emptyArray()
                                    addListPref(preferenceClass, prefs, context, preferenceClass, fragment, clickListenerClass, modClassLoader, category, key, title, entries, entryValues, defaultValue ?: "", order)
                                }
                                tagName == "EditTextPreference" -> {
                                    // The values 2 and 1 go straight to EditText.inputType, where
                                    // they equal InputType.TYPE_CLASS_NUMBER and TYPE_CLASS_TEXT.
                                    // Keys containing timeout or max_notif therefore get a numeric
                                    // keyboard.
                                    val inputType = if (key.contains("timeout") || key.contains("max_notif")) 2 else 1
                                    addEditPref(preferenceClass, prefs, context, preferenceClass, fragment, clickListenerClass, modClassLoader, category, key, title, defaultValue ?: "", inputType, order)
                                }
                                tagName.endsWith("ColorPreference") || key == "fp_color" -> {
                                    // A colour row without a default uses the first preset's
                                    // value.
                                    addColorPickerPref(preferenceClass, prefs, context, preferenceClass, fragment, clickListenerClass, modClassLoader, category, key, title, defaultValue ?: "#FFD71921", order)
                                }
                                // This branch and the two key-specific branches after it do not
                                // read the Bundle. Their dialogs read and write several related
                                // keys directly through RemotePreferenceProvider.
                                key == "pref_hide_statusbar_icons" -> {
                                    addHideStatusBarIconsPref(preferenceClass, context, preferenceClass, fragment, clickListenerClass, modClassLoader, category, key, title, summary, order)
                                }
                                key == "pref_volume_steps" -> {
                                    addVolumeStepsPref(preferenceClass, context, preferenceClass, fragment, clickListenerClass, modClassLoader, category, key, title, order)
                                }
                                key == "pref_nothing_icon_pack_apps" -> {
                                    addMonochromeIconPickerPref(preferenceClass, context, preferenceClass, fragment, clickListenerClass, modClassLoader, category, key, title, summary, order)
                                }
                                // Any remaining key ending in _app becomes a launcher-app picker
                                // that stores a package name.
                                key.endsWith("_app") -> {
                                    addAppPickerPref(preferenceClass, prefs, context, preferenceClass, fragment, clickListenerClass, modClassLoader, category, key, title, summary, order)
                                }
                                else -> {
                                    // Every other tag becomes a plain row with no click handler
                                    // and no stored value.
                                    val pref = newPref(context, preferenceClass)
                                    setPrefKey(preferenceClass, pref, key)
                                    setPrefTitle(preferenceClass, pref, title)
                                    if (summary.isNotEmpty()) setPrefSummary(preferenceClass, pref, summary)
                                    setPrefOrder(pref, order)
                                    // Expandable info notes are shown but cannot be selected, so
                                    // taps do nothing.
                                    if (tagName.endsWith("ExpandableInfoNotePreference")) setPrefSelectable(pref, false)
                                    addPref(preferenceClass, category, pref)
                                }
                            }
                        }
                    }
                }
                eventType = xmlRes.next()
            }
        } catch (_: Throwable) {
        } finally {
            parser?.close()
        }

        // About & Credits category
        runCatching {
            // The About rows are built after the XML so they sort last. With orderCounter 40, the
            // category gets 40 and the four link rows get 41 to 44. After the += 5, the version
            // row gets 45. A failure anywhere in this block stops the remaining About rows without
            // touching the XML rows.
            val aboutCat = addCategory(categoryClass, preferenceScreen, context, preferenceClass, getModString(moduleContext, R.string.about_category_title, "About & Credits"), orderCounter)
            // Each string falls back to its built-in text when the module resource cannot be read.
            val devName = getModString(moduleContext, R.string.about_developer_name, "Alex Example")
            val devHandle = getModString(moduleContext, R.string.about_developer_handle, "Example Developer (@exampledev)")
            val devUrl = getModString(moduleContext, R.string.about_developer_url, "https://code.example/exampledev")
            val devPref = newPref(context, preferenceClass)
            setPrefKey(preferenceClass, devPref, "pref_about_developer")
            setPrefTitle(preferenceClass, devPref, devName)
            setPrefSummary(preferenceClass, devPref, devHandle)
            setPrefOrder(devPref, orderCounter + 1)
            // Each link row opens its address through openUrl. If no activity can handle the
            // address, the click does nothing visible.
            setPrefClickListener(clickListenerClass, modClassLoader, preferenceClass, devPref) {
                openUrl(context, devUrl)
            }
            addPref(preferenceClass, aboutCat, devPref)

            val srcTitle = getModString(moduleContext, R.string.about_source_title, "Source Code")
            val srcSummary = getModString(moduleContext, R.string.about_source_summary, "GitHub repository")
            val srcUrl = getModString(moduleContext, R.string.about_source_url, "https://code.example/exampledev/NothingTweaks")
            val srcPref = newPref(context, preferenceClass)
            setPrefKey(preferenceClass, srcPref, "pref_about_source")
            setPrefTitle(preferenceClass, srcPref, srcTitle)
            setPrefSummary(preferenceClass, srcPref, srcSummary)
            setPrefOrder(srcPref, orderCounter + 2)
            setPrefClickListener(clickListenerClass, modClassLoader, preferenceClass, srcPref) {
                openUrl(context, srcUrl)
            }
            addPref(preferenceClass, aboutCat, srcPref)

            val bugTitle = getModString(moduleContext, R.string.about_issue_title, "Report an Issue")
            val bugSummary = getModString(moduleContext, R.string.about_issue_summary, "Submit a bug report on GitHub")
            val bugUrl = getModString(moduleContext, R.string.about_issue_url, "https://code.example/exampledev/NothingTweaks/issues/new?labels=bug&title=%28bug%29+")
            val bugPref = newPref(context, preferenceClass)
            setPrefKey(preferenceClass, bugPref, "pref_about_bug")
            setPrefTitle(preferenceClass, bugPref, bugTitle)
            setPrefSummary(preferenceClass, bugPref, bugSummary)
            setPrefOrder(bugPref, orderCounter + 3)
            setPrefClickListener(clickListenerClass, modClassLoader, preferenceClass, bugPref) {
                openUrl(context, bugUrl)
            }
            addPref(preferenceClass, aboutCat, bugPref)

            val featTitle = getModString(moduleContext, R.string.about_feature_title, "Request a Feature")
            val featSummary = getModString(moduleContext, R.string.about_feature_summary, "Suggest new ideas or feature requests")
            val featUrl = getModString(moduleContext, R.string.about_feature_url, "https://code.example/exampledev/NothingTweaks/issues/new?labels=enhancement&title=%28feat%29+")
            val featPref = newPref(context, preferenceClass)
            setPrefKey(preferenceClass, featPref, "pref_about_feature")
            setPrefTitle(preferenceClass, featPref, featTitle)
            setPrefSummary(preferenceClass, featPref, featSummary)
            setPrefOrder(featPref, orderCounter + 4)
            setPrefClickListener(clickListenerClass, modClassLoader, preferenceClass, featPref) {
                openUrl(context, featUrl)
            }
            addPref(preferenceClass, aboutCat, featPref)
            orderCounter += 5

            // Module version row, titled "Nothing Tweaks v<version>".
            val tagline = getModString(moduleContext, R.string.about_tagline, "Made with ❤ for Nothing OS")
            val verPref = newPref(context, preferenceClass)
            setPrefKey(preferenceClass, verPref, "pref_about_version")
            // A failed package lookup or a null versionName both show 1.0.
            val version = runCatching {
                context.packageManager.getPackageInfo("com.alrarex.nothingos", 0).versionName
            }.getOrNull() ?: "1.0"
            setPrefTitle(preferenceClass, verPref, "Nothing Tweaks v$version")
            setPrefSummary(preferenceClass, verPref, tagline)
            setPrefOrder(verPref, orderCounter)
            // The version row is not selectable, so it has no click action.
            setPrefSelectable(verPref, false)
            addPref(preferenceClass, aboutCat, verPref)
        }

        // Re-apply the list bottom padding while the list is being laid out.
        val handler = Handler(Looper.getMainLooper())
        /**
         * The same padding pass runs now, at 150 ms and at 500 ms, because the list view may not
         * be reachable on the first pass. Each pass sets the same absolute bottom padding, so
         * extra passes change nothing.
         */
        handler.post { adjustRecyclerViewPadding(fragment) }
        handler.postDelayed({ adjustRecyclerViewPadding(fragment) }, 150)
        handler.postDelayed({ adjustRecyclerViewPadding(fragment) }, 500)
    }

    // ------------------------------------------------------------------
    // Discovery helpers (work entirely from framework instances)
    // ------------------------------------------------------------------

    private fun getPreferenceList(group: Any): List<*>? {
        // Walks up the class chain and returns the first List-typed field value found on a class
        // that looks like a group. Fields of any visibility count. Callers treat it as the live
        // children list and use it to confirm that an add or remove took effect. null turns those
        // confirmations off.
        var cls: Class<*>? = group.javaClass
        while (cls != null && cls != Any::class.java) {
            if (declaresGroupStructure(cls) || cls.name.contains("PreferenceGroup")) {
                for (field in cls.declaredFields) {
                    if (java.util.List::class.java.isAssignableFrom(field.type)) {
                        try {
                            field.isAccessible = true
                            val value = field.get(group)
                            // A field holding null or a non-List value is passed over, and the
                            // scan goes on to the next field and superclass.
                            if (value is List<*>) return value
                        } catch (_: Throwable) {
                        }
                    }
                }
            }
            cls = cls.superclass
        }
        return null
    }

    /** A group declares a List of children and a public boolean add/remove method, but no getKey(). */
    private fun declaresGroupStructure(cls: Class<*>): Boolean {
        // Any class that declares getKey(): String is rejected, so the base Preference class never
        // counts as a group. The parameter filter excludes primitives, String, CharSequence and
        // Object. A boolean method such as one taking a String therefore cannot pass for an add or
        // remove method.
        val hasKeyGetter = cls.declaredMethods.any { it.name == "getKey" && it.parameterTypes.isEmpty() && it.returnType == String::class.java }
        if (hasKeyGetter) return false // leaves have keys; groups do not
        return cls.declaredFields.any { java.util.List::class.java.isAssignableFrom(it.type) } &&
               cls.declaredMethods.any {
                   Modifier.isPublic(it.modifiers) &&
                   it.parameterTypes.size == 1 &&
                   it.returnType == Boolean::class.javaPrimitiveType &&
                   it.parameterTypes[0].let { t -> !t.isPrimitive && t != String::class.java && t != CharSequence::class.java && t != Any::class.java }
               }
    }

    private fun groupClassOf(group: Any): Class<*>? {
        var cls: Class<*>? = group.javaClass
        while (cls != null && cls != Any::class.java) {
            if (declaresGroupStructure(cls)) return cls
            cls = cls.superclass
        }
        return null
    }

    /**
     * Walks up from the instance to the first class that declares getKey(), which gives the host's
     * base Preference class whatever it is called. If no class declares it, the standard androidx
     * class is loaded, without initialising it, from the instance's class loader. null is returned
     * if that also fails.
     */
    private fun preferenceClassOf(preference: Any): Class<*>? {
        var cls: Class<*>? = preference.javaClass
        while (cls != null && cls != Any::class.java) {
            if (cls.declaredMethods.any { it.name == "getKey" && it.parameterTypes.isEmpty() && it.returnType == String::class.java }) {
                return cls
            }
            cls = cls.superclass
        }
        return runCatching { Class.forName("androidx.preference.Preference", false, preference.javaClass.classLoader) }.getOrNull()
    }

    private fun findListenerParamClass(preferenceClass: Class<*>, classLoader: ClassLoader, fqn: String, singleParam: Boolean): Class<*>? {
        // The return inside the lambda is a non-local return from this method, so a class found by
        // name ends the search. A missing class is swallowed by runCatching, and the scan below
        // follows.
        runCatching { Class.forName(fqn, false, classLoader)?.let { return it } }

        // Fallback: scan Preference public methods for listener registration.
        var cls: Class<*>? = preferenceClass
        // The scan accepts the first public one-argument method whose parameter is an interface
        // declaring a boolean method of the required arity whose first parameter is a preference
        // type. For example, setOnPreferenceChangeListener matches when its interface declares
        // onPreferenceChange(Preference, Object): Boolean. If several interfaces qualify, the
        // result depends on the order of declaredMethods.
        while (cls != null && cls != Any::class.java) {
            for (candidate in cls.declaredMethods) {
                if (Modifier.isPublic(candidate.modifiers) && candidate.parameterTypes.size == 1) {
                    val paramType = candidate.parameterTypes[0]
                    if (paramType.isInterface) {
                        val method = paramType.methods.firstOrNull {
                            (if (singleParam) it.parameterTypes.size == 1 else it.parameterTypes.size == 2) &&
                            it.returnType == Boolean::class.javaPrimitiveType &&
                            it.parameterTypes[0].let { first -> isPreferenceType(first, preferenceClass) }
                        }
                        if (method != null) return paramType
                    }
                }
            }
            cls = cls.superclass
        }
        return null
    }

    /**
     * A type counts if it is a subclass of the known Preference class, or else if its name merely
     * contains Preference.
     */
    private fun isPreferenceType(type: Class<*>, preferenceClass: Class<*>?): Boolean {
        if (preferenceClass != null && preferenceClass.isAssignableFrom(type)) return true
        return type.name.contains("Preference")
    }

    // ------------------------------------------------------------------
    // Framework reflection helpers
    // ------------------------------------------------------------------

    private fun addCategory(categoryClass: Class<*>, screen: Any, context: Context, preferenceClass: Class<*>, title: String, order: Int): Any {
        // A category is created like a row, titled, ordered and flagged to keep its children in
        // insertion order. It is then attached to the screen. The caller keeps the returned
        // instance so that later rows can be added to it.
        val category = newPref(context, categoryClass)
        setPrefTitle(preferenceClass, category, title)
        setPrefOrder(category, order)
        setOrderingAsAdded(preferenceClass, category, true)
        addPref(preferenceClass, screen, category)
        return category
    }

    /**
     * The stored package name, or an empty string when unset, decides the initial summary. The
     * click opens a dialog that writes the new choice and refreshes this same row's summary.
     */
    private fun addAppPickerPref(prefClass: Class<*>, prefs: Bundle?, context: Context, preferenceClass: Class<*>, fragment: Any, clickListenerClass: Class<*>?, classLoader: ClassLoader, category: Any, key: String, title: String, summary: String, order: Int): Any {
        val pref = newPref(context, prefClass)
        setPrefKey(preferenceClass, pref, key)
        setPrefTitle(preferenceClass, pref, title)
        setPrefOrder(pref, order)
        val current = prefs?.getString(key, "") ?: ""
        updateAppSummary(context, pref, summary, preferenceClass, current)
        setPrefClickListener(clickListenerClass, classLoader, preferenceClass, pref) {
            showAppPickerDialog(fragment, title, context, key, pref, summary, preferenceClass)
        }
        addPref(preferenceClass, category, pref)
        return pref
    }

    /**
     * A stored package shows its app label. If the package cannot be resolved, the raw package
     * name is shown. With no package, the row shows the XML summary, or "(Not set)" when that
     * summary is empty.
     */
    private fun updateAppSummary(context: Context, pref: Any, summary: String, preferenceClass: Class<*>, packageName: String) {
        if (packageName.isNotEmpty()) {
            try {
                val packageManager = context.packageManager
                val appInfo = packageManager.getApplicationInfo(packageName, 0)
                setPrefSummary(preferenceClass, pref, packageManager.getApplicationLabel(appInfo).toString())
            } catch (_: Throwable) {
                setPrefSummary(preferenceClass, pref, packageName)
            }
            return
        }
        setPrefSummary(preferenceClass, pref, if (summary.isEmpty()) "(Not set)" else summary)
    }

    /**
     * currentHolder is shared with the click lambda. The custom-hex input therefore opens
     * prefilled with the latest saved choice rather than the value read at build time. The summary
     * shows the stored value as its raw hex string.
     */
    private fun addColorPickerPref(prefClass: Class<*>, prefs: Bundle?, context: Context, preferenceClass: Class<*>, fragment: Any, clickListenerClass: Class<*>?, classLoader: ClassLoader, category: Any, key: String, title: String, defaultValue: String, order: Int): Any {
        val pref = newPref(context, prefClass)
        setPrefKey(preferenceClass, pref, key)
        setPrefTitle(preferenceClass, pref, title)
        setPrefOrder(pref, order)
        val currentHolder = ValueRef(prefs?.getString(key, defaultValue) ?: defaultValue)
        setPrefSummary(preferenceClass, pref, currentHolder.value)

        // presets and presetValues are parallel arrays indexed by the dialog item position. The
        // last pair is the custom entry, whose value "custom" opens a text input instead of being
        // stored.
        val presets = arrayOf("Nothing Red (#FFD71921)", "Electric Blue (#FF007AFF)", "Cyber Green (#FF00E676)", "Pure White (#FFFFFFFF)", "Amber Orange (#FFFF9100)", "Neon Purple (#FFB388FF)", "Custom Hex Value...")
        val presetValues = arrayOf("#FFD71921", "#FF007AFF", "#FF00E676", "#FFFFFFFF", "#FFFF9100", "#FFB388FF", "custom")

        setPrefClickListener(clickListenerClass, classLoader, preferenceClass, pref) {
            showColorPickerDialog(fragment, title, presets, presetValues, currentHolder, context, key, pref, preferenceClass)
        }
        addPref(preferenceClass, category, pref)
        return pref
    }

    /**
     * An empty stored value shows "(Not set)". editInputType is passed unchanged to the dialog's
     * EditText.
     */
    private fun addEditPref(prefClass: Class<*>, prefs: Bundle?, context: Context, preferenceClass: Class<*>, fragment: Any, clickListenerClass: Class<*>?, classLoader: ClassLoader, category: Any, key: String, title: String, defaultValue: String, editInputType: Int, order: Int): Any {
        val pref = newPref(context, prefClass)
        setPrefKey(preferenceClass, pref, key)
        setPrefTitle(preferenceClass, pref, title)
        setPrefOrder(pref, order)
        val currentHolder = ValueRef(prefs?.getString(key, defaultValue) ?: defaultValue)
        setPrefSummary(preferenceClass, pref, currentHolder.value.takeIf { it.isNotEmpty() } ?: "(Not set)")
        setPrefClickListener(clickListenerClass, classLoader, preferenceClass, pref) {
            showEditPrefDialog(fragment, title, editInputType, currentHolder, context, key, pref, preferenceClass)
        }
        addPref(preferenceClass, category, pref)
        return pref
    }

    /**
     * This row stores nothing under its own key. Its dialog edits the six separate boolean hide
     * keys below.
     */
    private fun addHideStatusBarIconsPref(prefClass: Class<*>, context: Context, preferenceClass: Class<*>, fragment: Any, clickListenerClass: Class<*>?, classLoader: ClassLoader, category: Any, key: String, title: String, summary: String, order: Int): Any {
        val pref = newPref(context, prefClass)
        setPrefKey(preferenceClass, pref, key)
        setPrefTitle(preferenceClass, pref, title)
        if (summary.isNotEmpty()) setPrefSummary(preferenceClass, pref, summary)
        setPrefOrder(pref, order)

        // hideKeys and hideLabels are parallel arrays: checking label i toggles key i.
        val hideKeys = arrayOf("pref_hide_statusbar_clock", "pref_hide_silent_icon", "pref_hide_network_type", "pref_hide_sim1", "pref_hide_sim2", "pref_hide_dual_sim")
        val hideLabels = arrayOf("Clock", "Mute / Silent Icon", "Network Type (4G/5G)", "SIM 1 Indicator", "SIM 2 Indicator", "Dual SIM Slot")

        setPrefClickListener(clickListenerClass, classLoader, preferenceClass, pref) {
            showHideIconsDialog(fragment, hideKeys, context, title, hideLabels)
        }
        addPref(preferenceClass, category, pref)
        return pref
    }

    private fun addVolumeStepsPref(prefClass: Class<*>, context: Context, preferenceClass: Class<*>, fragment: Any, clickListenerClass: Class<*>?, classLoader: ClassLoader, category: Any, key: String, title: String, order: Int): Any {
        val pref = newPref(context, prefClass)
        setPrefKey(preferenceClass, pref, key)
        setPrefTitle(preferenceClass, pref, title)
        setPrefOrder(pref, order)
        // The summary is built from the provider when the row is created. It is rebuilt after the
        // dialog's OK, not on Cancel.
        updateVolStepsSummary(context, pref, preferenceClass)
        setPrefClickListener(clickListenerClass, classLoader, preferenceClass, pref) {
            showVolumeStepsDialog(fragment, context, title, pref, preferenceClass)
        }
        addPref(preferenceClass, category, pref)
        return pref
    }

    /**
     * Reads the enable flag and three step counts directly from the provider; each count defaults
     * to 16. They are joined with middle dots, for example "Media: 30 · Ring: 16 · Alarm: 16".
     * When the flag is off, the disabled text is shown instead.
     */
    private fun updateVolStepsSummary(context: Context, pref: Any, preferenceClass: Class<*>) {
        if (!RemotePreferenceProvider.Companion.getPrefBoolean(context, "pref_volume_steps_enabled", false)) {
            setPrefSummary(preferenceClass, pref, "Default system steps (Disabled)")
            return
        }
        setPrefSummary(
            preferenceClass, pref,
            "Media: " + RemotePreferenceProvider.Companion.getPrefInt(context, "pref_volume_steps_media", 16) +
                " \u00b7 Ring: " + RemotePreferenceProvider.Companion.getPrefInt(context, "pref_volume_steps_ring", 16) +
                " \u00b7 Alarm: " + RemotePreferenceProvider.Companion.getPrefInt(context, "pref_volume_steps_alarm", 16)
        )
    }

    /**
     * This row stores nothing under its own key. Its dialog manages a separate excluded-packages
     * preference.
     */
    private fun addMonochromeIconPickerPref(prefClass: Class<*>, context: Context, preferenceClass: Class<*>, fragment: Any, clickListenerClass: Class<*>?, classLoader: ClassLoader, category: Any, key: String, title: String, summary: String, order: Int): Any {
        val pref = newPref(context, prefClass)
        setPrefKey(preferenceClass, pref, key)
        setPrefTitle(preferenceClass, pref, title)
        if (summary.isNotEmpty()) setPrefSummary(preferenceClass, pref, summary)
        setPrefOrder(pref, order)
        setPrefClickListener(clickListenerClass, classLoader, preferenceClass, pref) {
            showIconPickerDialog(fragment, title, summary)
        }
        addPref(preferenceClass, category, pref)
        return pref
    }

    /**
     * The stored Int overrides the XML default. holder lets each later opening of the dialog start
     * from the last confirmed value.
     */
    private fun addSeekBar(prefClass: Class<*>, prefs: Bundle?, context: Context, preferenceClass: Class<*>, fragment: Any, clickListenerClass: Class<*>?, classLoader: ClassLoader, category: Any, key: String, title: String, summary: String, min: Int, max: Int, initial: Int, unit: String, rebootRequired: Boolean, order: Int): Any {
        val pref = newPref(context, prefClass)
        setPrefKey(preferenceClass, pref, key)
        setPrefTitle(preferenceClass, pref, title)
        setPrefOrder(pref, order)
        val currentValue = prefs?.getInt(key, initial) ?: initial
        val holder = ValueRef(currentValue)
        updateSeekBarSummary(unit, summary, pref, preferenceClass, currentValue)
        setPrefClickListener(clickListenerClass, classLoader, preferenceClass, pref) {
            showSeekBarDialog(fragment, title, holder, unit, max, min, context, key, rebootRequired, summary, pref, preferenceClass)
        }
        addPref(preferenceClass, category, pref)
        return pref
    }

    /**
     * -1 is shown as System Default whatever the unit. Value 12 with unit dp and summary "Padding"
     * gives "Padding: 12 dp". With an empty summary the result is just "12 dp".
     */
    private fun updateSeekBarSummary(unit: String, summary: String, pref: Any, preferenceClass: Class<*>, value: Int) {
        val valueText = if (value == -1) {
            "System Default"
        } else if (unit.isNotEmpty()) {
            "$value $unit"
        } else {
            value.toString()
        }
        setPrefSummary(preferenceClass, pref, if (summary.isNotEmpty()) "$summary: $valueText" else valueText)
    }

    private fun addListPref(prefClass: Class<*>, prefs: Bundle?, context: Context, preferenceClass: Class<*>, fragment: Any, clickListenerClass: Class<*>?, classLoader: ClassLoader, category: Any, key: String, title: String, entries: Array<String>, values: Array<String>, defaultValue: String, order: Int): Any {
        val pref = newPref(context, prefClass)
        setPrefKey(preferenceClass, pref, key)
        setPrefTitle(preferenceClass, pref, title)
        setPrefOrder(pref, order)
        val currentHolder = ValueRef(prefs?.getString(key, defaultValue) ?: defaultValue)
        updateListPrefSummary(values, entries, pref, preferenceClass, currentHolder.value)
        setPrefClickListener(clickListenerClass, classLoader, preferenceClass, pref) {
            showListPrefDialog(fragment, title, entries, values, currentHolder, context, key, pref, preferenceClass)
        }
        addPref(preferenceClass, category, pref)
        return pref
    }

    /**
     * Maps the stored value to its display entry by position. If the value is not among values, or
     * entries is shorter than values, the raw value is shown instead.
     */
    private fun updateListPrefSummary(values: Array<String>, entries: Array<String>, pref: Any, preferenceClass: Class<*>, value: String) {
        val index = values.indexOf(value)
        setPrefSummary(preferenceClass, pref, if (index >= 0 && index < entries.size) entries[index] else value)
    }

    /**
     * The row is created from the first loadable class in newSwitch. The initial checked state
     * comes from the Bundle, or from the XML default when the Bundle is missing.
     */
    private fun addSwitch(prefs: Bundle?, classLoader: ClassLoader, prefClass: Class<*>, context: Context, preferenceClass: Class<*>, changeListenerClass: Class<*>?, category: Any, key: String, title: String, summary: String, defValue: Boolean, rebootRequired: Boolean, order: Int): Any {
        val pref = newSwitch(classLoader, prefClass, context)
        setPrefKey(preferenceClass, pref, key)
        setPrefTitle(preferenceClass, pref, title)
        if (summary.isNotEmpty()) setPrefSummary(preferenceClass, pref, summary)
        setPrefOrder(pref, order)
        setSwitchChecked(pref, prefs?.getBoolean(key, defValue) ?: defValue)
        // The new value may arrive as a Boolean, a String or a Number, and it is normalised to a
        // Boolean. Zero and any unparseable value mean false. The value is stored before the
        // widget is updated. Returning true tells the framework to accept the change.
        setPrefChangeListener(changeListenerClass, classLoader, preferenceClass, pref) { _, newValue ->
            val b = (newValue as? Boolean)
                ?: (newValue as? String)?.toBooleanStrictOrNull()
                ?: (newValue as? Number)?.let { it.toInt() != 0 }
                ?: false
            RemotePreferenceProvider.Companion.putPrefBoolean(context, key, b)
            setSwitchChecked(pref, b)
            // The reboot toast appears only when a reboot-required switch is turned on, not when
            // it is turned off.
            if (b && rebootRequired) {
                Toast.makeText(context, "Please reboot your phone to apply this change.", Toast.LENGTH_LONG).show()
            }
            true
        }
        addPref(preferenceClass, category, pref)
        return pref
    }

    // ------------------------------------------------------------------
    // Dialogs
    // ------------------------------------------------------------------

    private fun showAppPickerDialog(fragment: Any, title: String, context: Context, key: String, pref: Any, summary: String, preferenceClass: Class<*>) {
        // Each dialog needs the fragment's Activity for its window. When getActivity returns null,
        // the click does nothing.
        val activity = XposedHelpers.callMethod(fragment, "getActivity") as? Activity ?: return
        val packageManager = activity.packageManager
        val launcherIntent = Intent(Intent.ACTION_MAIN, null)
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // Launcher activities are sorted by their app's label. An app with several launcher
        // activities appears once per activity, and each of those entries stores the same package.
        val apps = packageManager.queryIntentActivities(launcherIntent, 0)
            .map { it.activityInfo }
            .sortedBy { packageManager.getApplicationLabel(it.applicationInfo).toString() }
        val labels = apps.map { packageManager.getApplicationLabel(it.applicationInfo).toString() }.toTypedArray()
        // labels and packages come from the same sorted list, so the clicked item index selects
        // the matching package.
        val packages = apps.map { it.packageName }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(labels) { _, which ->
                val packageName = packages[which]
                RemotePreferenceProvider.Companion.putPrefString(context, key, packageName)
                updateAppSummary(context, pref, summary, preferenceClass, packageName)
            }
            .setNeutralButton("Clear") { _, _ ->
                RemotePreferenceProvider.Companion.putPrefString(context, key, "")
                // Clear stores an empty string, which updateAppSummary turns back into the XML
                // summary or "(Not set)".
                updateAppSummary(context, pref, summary, preferenceClass, "")
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showColorPickerDialog(fragment: Any, title: String, labels: Array<String>, values: Array<String>, holder: ValueRef<String>, context: Context, key: String, pref: Any, preferenceClass: Class<*>) {
        val activity = XposedHelpers.callMethod(fragment, "getActivity") as? Activity ?: return
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(labels) { _, which ->
                val selected = values[which]
                // The custom entry opens a second dialog prefilled with the current value. Its
                // text is stored with surrounding whitespace trimmed. Cancelling that second
                // dialog leaves the stored value unchanged.
                if (selected == "custom") {
                    val input = EditText(activity)
                    input.setText(holder.value)
                    AlertDialog.Builder(activity)
                        .setTitle("Enter Hex Color (e.g. #FFD71921)")
                        .setView(input)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            val color = input.text.toString().trim()
                            holder.value = color
                            RemotePreferenceProvider.Companion.putPrefString(context, key, color)
                            setPrefSummary(preferenceClass, pref, color)
                        }
                        .setNegativeButton(android.R.string.cancel, null)
                        .show()
                } else {
                    // A preset is saved at once, and the list dialog closes on the item click.
                    holder.value = selected
                    RemotePreferenceProvider.Companion.putPrefString(context, key, selected)
                    setPrefSummary(preferenceClass, pref, selected)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showEditPrefDialog(fragment: Any, title: String, editInputType: Int, holder: ValueRef<String>, context: Context, key: String, pref: Any, preferenceClass: Class<*>) {
        val activity = XposedHelpers.callMethod(fragment, "getActivity") as? Activity ?: return
        val input = EditText(activity)
        input.inputType = editInputType
        input.setText(holder.value)
        // Places the cursor after the existing text.
        input.setSelection(input.text.length)
        val container = FrameLayout(activity)
        // This is 24 dp of side padding. At density 2.75 it is 66 px, with half of that, 33 px, on
        // top.
        val padding = (24f * activity.resources.displayMetrics.density).toInt()
        container.setPadding(padding, padding / 2, padding, 0)
        container.addView(input)
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(container)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val value = input.text.toString().trim()
                holder.value = value
                RemotePreferenceProvider.Companion.putPrefString(context, key, value)
                // An empty entry is stored as an empty string and shown as "(Not set)".
                setPrefSummary(preferenceClass, pref, if (value.isEmpty()) "(Not set)" else value)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Each toggle is written to the provider as soon as it changes. OK only closes the dialog, and
     * closing does not undo toggles already made.
     */
    private fun showHideIconsDialog(fragment: Any, keys: Array<String>, context: Context, title: String, labels: Array<String>) {
        val activity = XposedHelpers.callMethod(fragment, "getActivity") as? Activity ?: return
        // The initial ticks are read from the provider each time the dialog opens.
        val checked = BooleanArray(keys.size)
        for (i in keys.indices) {
            checked[i] = RemotePreferenceProvider.Companion.getPrefBoolean(context, keys[i], false)
        }
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMultiChoiceItems(labels, checked) { _, which, isChecked ->
                checked[which] = isChecked
                RemotePreferenceProvider.Companion.putPrefBoolean(context, keys[which], isChecked)
            }
            .setPositiveButton(android.R.string.ok, null)
            .setNeutralButton("Reset All") { _, _ ->
                for (hideKey in keys) {
                    // Reset All writes false to all six keys and then closes the dialog.
                    RemotePreferenceProvider.Companion.putPrefBoolean(context, hideKey, false)
                }
            }
            .show()
    }

    private fun showVolumeStepsDialog(fragment: Any, context: Context, title: String, pref: Any, preferenceClass: Class<*>) {
        val activity = XposedHelpers.callMethod(fragment, "getActivity") as? Activity ?: return
        val enabled = RemotePreferenceProvider.Companion.getPrefBoolean(context, "pref_volume_steps_enabled", false)
        val mediaSteps = RemotePreferenceProvider.Companion.getPrefInt(context, "pref_volume_steps_media", 16)
        val ringSteps = RemotePreferenceProvider.Companion.getPrefInt(context, "pref_volume_steps_ring", 16)
        val alarmSteps = RemotePreferenceProvider.Companion.getPrefInt(context, "pref_volume_steps_alarm", 16)
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        val padding = (20f * activity.resources.displayMetrics.density).toInt()
        layout.setPadding(padding, padding, padding, padding)
        val enableBox = CheckBox(activity)
        enableBox.text = "Enable Custom Volume Steps"
        enableBox.isChecked = enabled
        layout.addView(enableBox)
        // Each slider is offset by its minimum. The stored value is progress plus 15 for media and
        // plus 7 for ring and alarm. These offsets must match the min values passed to
        // createSlider.
        val mediaBar = createSlider(activity, layout, "Media Steps (15 - 100)", mediaSteps, 15, 100)
        val ringBar = createSlider(activity, layout, "Ring Steps (7 - 50)", ringSteps, 7, 50)
        val alarmBar = createSlider(activity, layout, "Alarm Steps (7 - 50)", alarmSteps, 7, 50)
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(layout)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                RemotePreferenceProvider.Companion.putPrefBoolean(context, "pref_volume_steps_enabled", enableBox.isChecked)
                RemotePreferenceProvider.Companion.putPrefInt(context, "pref_volume_steps_media", mediaBar.progress + 15)
                RemotePreferenceProvider.Companion.putPrefInt(context, "pref_volume_steps_ring", ringBar.progress + 7)
                RemotePreferenceProvider.Companion.putPrefInt(context, "pref_volume_steps_alarm", alarmBar.progress + 7)
                updateVolStepsSummary(context, pref, preferenceClass)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The SeekBar runs from 0 to max-min and the label adds min back. Media 30 in range 15..100
     * gives max 85 and progress 15. The label starts from the stored value and follows each later
     * progress change.
     */
    private fun createSlider(activity: Activity, layout: LinearLayout, label: String, value: Int, min: Int, max: Int): SeekBar {
        val labelView = TextView(activity)
        labelView.text = "$label: $value"
        val seekBar = SeekBar(activity)
        seekBar.max = max - min
        seekBar.progress = value - min
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                labelView.text = "$label: ${progress + min}"
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}

            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
        layout.addView(labelView)
        layout.addView(seekBar)
        return seekBar
    }

    fun dpToPx(density: Float, value: Int): Int = (value * density).toInt()

    /**
     * The whole dialog body runs inside one try. Any failure is logged through ErrorLog with its
     * message, and no dialog appears.
     */
    private fun showIconPickerDialog(fragment: Any, title: String, summary: String) {
        val activity = XposedHelpers.callMethod(fragment, "getActivity") as? Activity
        try {
            if (activity == null) return
            val packageManager = activity.packageManager
            // Labels are sorted with a Collator for the first configured locale, which gives
            // language-aware order. Unlike the app picker, distinctBy keeps one entry per package.
            val collator = Collator.getInstance(activity.resources.configuration.locales.get(0))
            val launcherIntent = Intent(Intent.ACTION_MAIN, null)
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            val apps = packageManager.queryIntentActivities(launcherIntent, 0)
                .map { it.activityInfo }
                .distinctBy { it.packageName }
                .sortedWith(compareBy<ActivityInfo, String>(collator) { packageManager.getApplicationLabel(it.applicationInfo).toString() })
            // With no launcher apps, no dialog is shown.
            if (apps.isEmpty()) return
            val labels = apps.map { packageManager.getApplicationLabel(it.applicationInfo).toString() }.toTypedArray()
            val packages = apps.map { it.packageName }.toTypedArray()
            // The stored format of the excluded list is handled by IconPackScope: parse reads it
            // here and encode writes it on OK.
            val excluded = IconPackScope.parse(
                RemotePreferenceProvider.Companion.getPrefString(activity, "pref_nothing_icon_pack_excluded_packages", "")
            ).toSet()

            // The dialog is created before its views so they can use dialog.context, which carries
            // the dialog theme. The text colour is resolved from that theme.
            val dialog = AlertDialog.Builder(activity)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
            val dialogContext = dialog.context
            val density = dialogContext.resources.displayMetrics.density
            val typedValue = TypedValue()
            dialogContext.theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)
            // textColorPrimary may resolve to a colour-state-list resource or to a literal colour
            // in data. Both cases become a ColorStateList.
            val textColor = if (typedValue.resourceId != 0) {
                dialogContext.getColorStateList(typedValue.resourceId)
            } else {
                ColorStateList.valueOf(typedValue.data)
            }

            val titleView = TextView(dialogContext)
            titleView.text = title
            titleView.textSize = 22f
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)
            titleView.setTextColor(textColor)
            titleView.setPadding(dpToPx(density, 20), dpToPx(density, 20), dpToPx(density, 20), dpToPx(density, 4))
            dialog.setCustomTitle(titleView)

            val layout = LinearLayout(dialogContext)
            layout.orientation = LinearLayout.VERTICAL
            if (summary.isNotEmpty()) {
                val summaryView = TextView(dialogContext)
                summaryView.text = summary
                summaryView.textSize = 14f
                summaryView.setTextColor(textColor)
                summaryView.setPadding(dpToPx(density, 20), 0, dpToPx(density, 20), dpToPx(density, 8))
                layout.addView(summaryView)
            }

            // The list takes 62% of the screen height, kept between 260dp and 520dp.
            val listHeight = (dialogContext.resources.displayMetrics.heightPixels * 0.62f).toInt()
                .coerceIn(dpToPx(density, 260), dpToPx(density, 520))
            // Multiple-choice mode keeps the ticks in the ListView itself, set through
            // setItemChecked below. The adapter holds only the labels.
            val listView = ListView(dialogContext)
            listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
            listView.divider = null
            listView.dividerHeight = 0
            // The adapter only recolours each row and gives it 20 dp side padding so it matches
            // the custom title.
            listView.adapter = object : ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_multiple_choice, labels) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val itemView = super.getView(position, convertView, parent)
                    (itemView as? TextView)?.let { row ->
                        row.setTextColor(textColor)
                        row.setPadding(dpToPx(density, 20), row.paddingTop, dpToPx(density, 20), row.paddingBottom)
                    }
                    return itemView
                }
            }
            listView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight)
            // Rows are ticked for packages already in the excluded set. Stored packages with no
            // launcher entry are not listed, so the next OK drops them from the stored list.
            for (i in packages.indices) {
                listView.setItemChecked(i, packages[i] in excluded)
            }
            layout.addView(listView)
            dialog.setView(layout)
            // The button is set on the already created dialog instead of through the builder. OK
            // replaces the stored list with exactly the ticked packages.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, dialogContext.getText(android.R.string.ok)) { _, _ ->
                val selected = packages.indices.filter { listView.isItemChecked(it) }.map { packages[it] }
                RemotePreferenceProvider.Companion.putPrefString(activity, "pref_nothing_icon_pack_excluded_packages", IconPackScope.encode(selected))
            }
            dialog.show()
        } catch (e: Throwable) {
            ErrorLog.log("NothingTweaks [SettingsBuilder] monochrome icon picker failed: ", e.message)
        }
    }

    private fun showSeekBarDialog(fragment: Any, title: String, holder: ValueRef<Int>, unit: String, max: Int, min: Int, context: Context, key: String, rebootRequired: Boolean, summary: String, pref: Any, preferenceClass: Class<*>) {
        val activity = XposedHelpers.callMethod(fragment, "getActivity") as? Activity ?: return
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        val padding = (24f * activity.resources.displayMetrics.density).toInt()
        layout.setPadding(padding, padding / 2, padding, (activity.resources.displayMetrics.density * 12f).toInt())
        val valueView = TextView(activity)
        valueView.text = if (holder.value == -1) {
            "System Default"
        } else if (unit.isNotEmpty()) {
            "${holder.value} $unit"
        } else {
            holder.value.toString()
        }
        valueView.textSize = 18f
        valueView.gravity = Gravity.CENTER
        valueView.setPadding(0, 0, 0, (12f * activity.resources.displayMetrics.density).toInt())
        val seekBar = SeekBar(activity)
        seekBar.max = max - min
        // Progress is the value minus min: min 0 and value 40 give progress 40. System Default can
        // only appear when min is -1 or lower, at progress (-1 - min).
        seekBar.progress = holder.value - min
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                val value = progress + min
                valueView.text = if (value == -1) {
                    "System Default"
                } else if (unit.isNotEmpty()) {
                    "$value $unit"
                } else {
                    value.toString()
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}

            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
        layout.addView(valueView)
        layout.addView(seekBar)
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(layout)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val value = seekBar.progress + min
                holder.value = value
                RemotePreferenceProvider.Companion.putPrefInt(context, key, value)
                updateSeekBarSummary(unit, summary, pref, preferenceClass, value)
                if (rebootRequired) {
                    Toast.makeText(context, "Please reboot your phone to apply this change.", Toast.LENGTH_LONG).show()
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showListPrefDialog(fragment: Any, title: String, entries: Array<String>, values: Array<String>, holder: ValueRef<String>, context: Context, key: String, pref: Any, preferenceClass: Class<*>) {
        val activity = XposedHelpers.callMethod(fragment, "getActivity") as? Activity ?: return
        val selectedIndex = values.indexOf(holder.value)
        // If the stored value is not among values, the first entry is shown as selected.
        val checkedItem = if (selectedIndex >= 0) selectedIndex else 0
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setSingleChoiceItems(entries, checkedItem) { dialog, which ->
                val value = values[which]
                holder.value = value
                RemotePreferenceProvider.Companion.putPrefString(context, key, value)
                updateListPrefSummary(values, entries, pref, preferenceClass, value)
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    // ------------------------------------------------------------------
    // XML attribute helpers
    // ------------------------------------------------------------------

    private fun getAttr(xmlRes: XmlResourceParser, context: Context, localName: String): String? {
        // Matches by attribute name only and uses the first match. A resource reference is
        // resolved as a string through the given context. If that lookup fails, or the attribute
        // is not a reference, the raw attribute text is returned. A missing attribute gives null.
        for (i in 0 until xmlRes.attributeCount) {
            val name = xmlRes.getAttributeName(i)
            if (name == localName) {
                val resId = xmlRes.getAttributeResourceValue(i, 0)
                if (resId != 0) {
                    try {
                        return context.getString(resId)
                    } catch (_: Throwable) {
                    }
                }
                return xmlRes.getAttributeValue(i)
            }
        }
        return null
    }

    /**
     * Returns the resource id of the named attribute, or 0 when the attribute is missing or not a
     * reference.
     */
    private fun getAttrResId(xmlRes: XmlResourceParser, localName: String): Int {
        for (i in 0 until xmlRes.attributeCount) {
            if (xmlRes.getAttributeName(i) == localName) {
                return xmlRes.getAttributeResourceValue(i, 0)
            }
        }
        return 0
    }

    /**
     * Only a resource reference that resolves to a string array is returned. Any other case gives
     * null, which callers turn into an empty array.
     */
    private fun getAttrStringArray(context: Context, xmlRes: XmlResourceParser, localName: String): Array<String>? {
        val arrayRes = getAttrResId(xmlRes, localName)
        if (arrayRes != 0) {
            try { return context.resources.getStringArray(arrayRes) } catch (_: Throwable) {}
        }
        return null
    }

    /**
     * Any lookup failure, such as the host context lacking the module's resource, returns the
     * fallback text.
     */
    private fun getModString(context: Context, resId: Int, fallback: String): String {
        return try {
            context.getString(resId)
        } catch (_: Throwable) {
            fallback
        }
    }

    // ------------------------------------------------------------------
    // Framework reflection helpers
    // ------------------------------------------------------------------

    private fun newPref(context: Context, preferenceClass: Class<*>): Any {
        // Tries the one-argument Context constructor first, then the (Context, AttributeSet)
        // constructor with a null set. If both fail, the second exception escapes to the caller.
        return try {
            preferenceClass.getConstructor(Context::class.java).newInstance(context)
        } catch (_: Throwable) {
            preferenceClass.getConstructor(Context::class.java, AttributeSet::class.java).newInstance(context, null)
        }
    }

    private fun newSwitch(classLoader: ClassLoader, preferenceClass: Class<*>, context: Context): Any {
        // Candidates are tried in this order: the two com.nothing classes first, then the androidx
        // ones. A class that loads but cannot be constructed is skipped. The plain preference
        // class is the final fallback.
        val switchClassNames = arrayOf(
            "com.nothing.settings.widget.NtSwitchPreference",
            "com.nothing.settings.widget.NothingSwitchPreference",
            "androidx.preference.SwitchPreferenceCompat",
            "androidx.preference.SwitchPreference",
            "androidx.preference.TwoStatePreference"
        )
        for (name in switchClassNames) {
            val cls = XposedHelpers.findClassIfExists(name, classLoader) ?: continue
            try {
                return newPref(context, cls)
            } catch (_: Throwable) {
            }
        }
        return newPref(context, preferenceClass)
    }

    /**
     * Each route is confirmed by reading getKey() back, and only an exact match counts as success.
     * A setter that silently does nothing therefore moves on to the next route.
     */
    private fun setPrefKey(preferenceClass: Class<*>, pref: Any, key: String) {
        try {
            XposedHelpers.callMethod(pref, "setKey", key)
            if ((try { XposedHelpers.callMethod(pref, "getKey") as? String } catch (_: Throwable) { null }) == key) return
        } catch (_: Throwable) {
        }
        // A field found for an earlier preference is tried before scanning. The return inside
        // runCatching exits this method once getKey() confirms the key.
        cachedKeyField?.let { field ->
            runCatching {
                field.set(pref, key)
                if ((try { XposedHelpers.callMethod(pref, "getKey") as? String } catch (_: Throwable) { null }) == key) return
            }
        }
        // Each non-static String field of the base class is written with the key. It is kept and
        // cached only if getKey() then returns the key; otherwise its previous value is restored,
        // so probing leaves other String fields unchanged.
        var cls: Class<*>? = pref.javaClass
        while (cls != null && cls != Any::class.java) {
            if (cls == preferenceClass || cls.name == "androidx.preference.Preference") {
                for (field in cls.declaredFields) {
                    if (Modifier.isStatic(field.modifiers)) continue
                    if (field.type != String::class.java) continue
                    try {
                        field.isAccessible = true
                        val previous = field.get(pref)
                        field.set(pref, key)
                        if ((try { XposedHelpers.callMethod(pref, "getKey") as? String } catch (_: Throwable) { null }) == key) {
                            cachedKeyField = field
                            return
                        }
                        field.set(pref, previous)
                    } catch (_: Throwable) {
                    }
                }
            }
            cls = cls.superclass
        }
        // This last route writes mKey and is not confirmed.
        runCatching { XposedHelpers.setObjectField(pref, "mKey", key) }
    }

    private fun setPrefTitle(preferenceClass: Class<*>, pref: Any, title: CharSequence) {
        try {
            XposedHelpers.callMethod(pref, "setTitle", title)
            return
        } catch (_: Throwable) {
        }
        // The CharSequence setter failed, so the text is written directly into a field.
        setPrefText(preferenceClass, pref, title, "mTitle", true)
    }

    private fun setPrefSummary(preferenceClass: Class<*>, pref: Any, summary: CharSequence) {
        try {
            XposedHelpers.callMethod(pref, "setSummary", summary)
            return
        } catch (_: Throwable) {
        }
        setPrefText(preferenceClass, pref, summary, "mSummary", false)
    }

    /** Writes the first (title) or second (summary) CharSequence field of the preference class. */
    private fun setPrefText(preferenceClass: Class<*>, pref: Any, text: CharSequence, fieldName: String, prefer: Boolean) {
        // The first CharSequence field of the base class, in declaredFields order, is taken as the
        // title and the second as the summary. fieldName is used only by the named-field fallback
        // at the end.
        var cls: Class<*>? = pref.javaClass
        while (cls != null && cls != Any::class.java) {
            if (cls == preferenceClass || cls.name == "androidx.preference.Preference") {
                val candidates = cls.declaredFields.filter { it.type == CharSequence::class.java }
                val field = if (prefer) candidates.firstOrNull() else candidates.getOrNull(1)
                if (field != null) {
                    try {
                        field.isAccessible = true
                        field.set(pref, text)
                        return
                    } catch (_: Throwable) {
                    }
                }
            }
            cls = cls.superclass
        }
        runCatching { XposedHelpers.setObjectField(pref, fieldName, text) }
    }

    /**
     * Unlike the key, the order is not read back after writing. The first non-static int field of
     * the androidx Preference class is taken as the order field and cached.
     */
    private fun setPrefOrder(pref: Any, order: Int) {
        try {
            XposedHelpers.callMethod(pref, "setOrder", order)
            return
        } catch (_: Throwable) {
        }
        cachedOrderField?.let { field ->
            runCatching {
                field.setInt(pref, order)
                return
            }
        }
        var cls: Class<*>? = pref.javaClass
        while (cls != null && cls != Any::class.java) {
            if (cls.name == "androidx.preference.Preference") {
                val field = cls.declaredFields.firstOrNull {
                    it.type == Int::class.javaPrimitiveType && !Modifier.isStatic(it.modifiers)
                }
                if (field != null) {
                    try {
                        field.isAccessible = true
                        field.setInt(pref, order)
                        cachedOrderField = field
                        return
                    } catch (_: Throwable) {
                    }
                }
            }
            cls = cls.superclass
        }
        runCatching { XposedHelpers.setIntField(pref, "mOrder", order) }
    }

    private fun setPrefSelectable(pref: Any, selectable: Boolean) {
        try {
            XposedHelpers.callMethod(pref, "setSelectable", selectable)
            return
        } catch (_: Throwable) {
        }
        runCatching { XposedHelpers.setBooleanField(pref, "mSelectable", selectable) }
    }

    /**
     * Tries the cached method, then the named setter. The scan then calls a public void setter
     * taking one boolean that the base Preference class does not also declare, caches it and
     * returns. Failing that, it writes the first boolean field of a group class, without caching.
     */
    private fun setOrderingAsAdded(preferenceClass: Class<*>, category: Any, value: Boolean) {
        cachedOrderingMethod?.let { method ->
            runCatching {
                method.invoke(category, value)
                return
            }
        }
        try {
            XposedHelpers.callMethod(category, "setOrderingAsAdded", value)
            return
        } catch (_: Throwable) {
        }

        // Setters that the plain Preference class also declares are not the group's ordering flag.
        val siblingMethods = preferenceClass.declaredMethods
        var cls: Class<*>? = category.javaClass
        while (cls != null && cls != Any::class.java) {
            if (declaresGroupStructure(cls) || cls.name.contains("PreferenceGroup")) {
                for (method in cls.declaredMethods) {
                    if (Modifier.isPublic(method.modifiers) &&
                        method.parameterTypes.size == 1 &&
                        method.parameterTypes[0] == Boolean::class.javaPrimitiveType &&
                        method.returnType == Void.TYPE
                    ) {
                        // Skipping inherited-looking setters keeps the scan away from Preference
                        // setters such as setSelectable or setEnabled.
                        if (siblingMethods.any { hasSameSignature(it, method) }) continue
                        try {
                            method.isAccessible = true
                            method.invoke(category, value)
                            cachedOrderingMethod = method
                            return
                        } catch (_: Throwable) {
                        }
                    }
                }
                // This field write has no check and no caching. It is reached only when no
                // suitable setter ran.
                for (field in cls.declaredFields) {
                    if (field.type == Boolean::class.javaPrimitiveType) {
                        try {
                            field.isAccessible = true
                            field.setBoolean(category, value)
                            return
                        } catch (_: Throwable) {
                        }
                    }
                }
            }
            cls = cls.superclass
        }
        runCatching { XposedHelpers.setBooleanField(category, "mOrderingAsAdded", value) }
    }

    /**
     * Compares name, return type and parameter types. The declaring class and modifiers are
     * ignored.
     */
    private fun hasSameSignature(a: Method, b: Method): Boolean {
        if (a.name != b.name) return false
        if (a.returnType != b.returnType) return false
        val ap = a.parameterTypes
        val bp = b.parameterTypes
        if (ap.size != bp.size) return false
        return ap.indices.all { ap[it] == bp[it] }
    }

    /**
     * Tries the named method, then any public method taking a Context and returning a group type,
     * then constructs the androidx class directly. null is returned only if all three routes fail.
     */
    private fun createPreferenceScreen(preferenceManager: Any, context: Context): Any? {
        try {
            val method = preferenceManager.javaClass.getMethod("createPreferenceScreen", Context::class.java)
            return method.invoke(preferenceManager, context)
        } catch (_: Throwable) {
        }

        // methods includes inherited public methods. The first one that runs without throwing
        // wins.
        for (method in preferenceManager.javaClass.methods) {
            if (method.parameterTypes.size == 1 &&
                android.content.Context::class.java.isAssignableFrom(method.parameterTypes[0])
            ) {
                val returnType = method.returnType
                if (isGroupType(returnType) || method.returnType.name.contains("PreferenceScreen")) {
                    try {
                        return method.invoke(preferenceManager, context)
                    } catch (_: Throwable) {
                    }
                }
            }
        }

        return runCatching {
            val clazz = XposedHelpers.findClass(
                "androidx.preference.PreferenceScreen",
                preferenceManager.javaClass.classLoader
            )
            clazz.getConstructor(Context::class.java, AttributeSet::class.java).newInstance(context, null)
        }.getOrNull()
    }

    /**
     * A type counts as a group if it or any superclass passes declaresGroupStructure.
     */
    private fun isGroupType(returnType: Class<*>?): Boolean {
        var cls = returnType
        while (cls != null && cls != Any::class.java) {
            if (declaresGroupStructure(cls)) return true
            cls = cls.superclass
        }
        return false
    }

    /**
     * Empties the screen so a rebuild does not duplicate rows. The cached method is reused without
     * a check; if it throws, the search starts again.
     */
    private fun clearPreferenceGroup(group: Any) {
        cachedRemoveAllMethod?.let { method ->
            runCatching {
                method.invoke(group)
                return
            }
        }

        // Try the public removeAll() first.
        try {
            val method = group.javaClass.getMethod("removeAll")
            method.invoke(group)
            cachedRemoveAllMethod = method
            return
        } catch (_: Throwable) {
        }

        // Otherwise look for a no-arg method that empties the children list.
        val list = getPreferenceList(group)
        // A no-arg public void method is accepted only if the children list was non-empty before
        // the call and empty after it. When the list is unknown or already empty, each candidate
        // is still invoked but none is cached, and the loop goes on.
        var cls: Class<*>? = group.javaClass
        while (cls != null && cls != Any::class.java) {
            if (declaresGroupStructure(cls) || cls.name.contains("PreferenceGroup")) {
                for (method in cls.declaredMethods) {
                    if (Modifier.isPublic(method.modifiers) &&
                        method.parameterTypes.isEmpty() &&
                        method.returnType == Void.TYPE
                    ) {
                        try {
                            method.isAccessible = true
                            val before = list?.size ?: -1
                            method.invoke(group)
                            val after = list?.size ?: -1
                            if (before > 0 && after == 0) {
                                cachedRemoveAllMethod = method
                                return
                            }
                        } catch (_: Throwable) {
                        }
                    }
                }
            }
            cls = cls.superclass
        }

        // Last resort: remove the children one by one.
        try {
            // Iterates over a copy because removePref changes the live list.
            for (child in list?.toList() ?: emptyList<Any?>()) {
                if (child != null) removePref(group, child)
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * Returns true as soon as the preference is absent from the children list. A preference
     * already absent counts as removed. With no list found, only a true result from
     * removePreference counts as success.
     */
    private fun removePref(group: Any, preference: Any): Boolean {
        val list = getPreferenceList(group)
        if (list != null && !list.contains(preference)) return true
        try {
            val result = XposedHelpers.callMethod(group, "removePreference", preference)
            if (list != null && !list.contains(preference)) return true
            if (result is Boolean && result) return true
        } catch (_: Throwable) {
        }

        var cls: Class<*>? = group.javaClass
        while (cls != null && cls != Any::class.java) {
            if (declaresGroupStructure(cls) || cls.name.contains("PreferenceGroup")) {
                for (method in cls.declaredMethods) {
                    if (Modifier.isPublic(method.modifiers) &&
                        method.parameterTypes.size == 1 &&
                        method.returnType == Boolean::class.javaPrimitiveType
                    ) {
                        val paramType = method.parameterTypes[0]
                        // The parameter type is checked against the child's own Preference base
                        // class, not against the screen's class.
                        if (isPreferenceType(paramType, preferenceClassOf(preference))) {
                            try {
                                method.isAccessible = true
                                method.invoke(group, preference)
                                if (list != null && !list.contains(preference)) return true
                            } catch (_: Throwable) {
                            }
                        }
                    }
                }
            }
            cls = cls.superclass
        }
        return false
    }

    /**
     * Adding is idempotent: a preference already in the list returns true at once. Success is
     * confirmed by list membership, or by a true return from addPreference when no list is found.
     * The scan path can report success only when a list was found.
     */
    private fun addPref(preferenceClass: Class<*>, group: Any, pref: Any): Boolean {
        val list = getPreferenceList(group)
        if (list != null && list.contains(pref)) {
            return true
        }

        try {
            val result = XposedHelpers.callMethod(group, "addPreference", pref)
            if (list != null && list.contains(pref)) return true
            if (result is Boolean && result) return true
        } catch (_: Throwable) {
        }

        var cls: Class<*>? = group.javaClass
        while (cls != null && cls != Any::class.java) {
            if (declaresGroupStructure(cls) || cls.name.contains("PreferenceGroup")) {
                // Any public one-argument method taking a preference type is invoked, whatever it
                // returns, until the child appears in the list.
                for (method in cls.declaredMethods) {
                    if (Modifier.isPublic(method.modifiers) &&
                        method.parameterTypes.size == 1
                    ) {
                        val paramType = method.parameterTypes[0]
                        if (isPreferenceType(paramType, preferenceClass)) {
                            try {
                                method.isAccessible = true
                                method.invoke(group, pref)
                                if (list != null && list.contains(pref)) return true
                            } catch (_: Throwable) {
                            }
                        }
                    }
                }
            }
            cls = cls.superclass
        }
        return false
    }

    /**
     * Sets a switch's checked state, trying setChecked, then the cached setter, then a probe of
     * the class whose name contains TwoStatePreference, then the mChecked field.
     */
    private fun setSwitchChecked(pref: Any, value: Boolean) {
        try {
            XposedHelpers.callMethod(pref, "setChecked", value)
            return
        } catch (_: Throwable) {
        }

        cachedSetCheckedMethod?.let { method ->
            runCatching {
                method.invoke(pref, value)
                return
            }
        }

        // Without a class whose name contains TwoStatePreference, only the mChecked field write
        // below remains.
        val twoStateClass = findTwoStateClass(pref)
        if (twoStateClass != null) {
            val current = isCheckedValue(pref)
            for (method in twoStateClass.declaredMethods) {
                if (Modifier.isPublic(method.modifiers) &&
                    method.parameterTypes.size == 1 &&
                    method.parameterTypes[0] == Boolean::class.javaPrimitiveType &&
                    method.returnType == Void.TYPE
                ) {
                    try {
                        method.isAccessible = true
                        // When the current state cannot be read, the first matching setter is
                        // trusted and cached without a check.
                        if (current == null) {
                            method.invoke(pref, value)
                            cachedSetCheckedMethod = method
                            return
                        }
                        // Flip the state to see whether this setter drives isChecked(), then restore.
                        method.invoke(pref, !current)
                        // The setter is accepted only if the read-back state flipped. Example:
                        // current false, invoke(true), isChecked now true, so the method is cached
                        // and then called with the wanted value.
                        if (isCheckedValue(pref) == !current) {
                            cachedSetCheckedMethod = method
                            method.invoke(pref, value)
                            return
                        }
                        // Restores the original state before trying the next candidate.
                        method.invoke(pref, current)
                    } catch (_: Throwable) {
                    }
                }
            }
            // The first non-static boolean field of that class is written without confirmation.
            val field = twoStateClass.declaredFields.firstOrNull {
                !Modifier.isStatic(it.modifiers) && it.type == Boolean::class.javaPrimitiveType
            }
            if (field != null) {
                try {
                    field.isAccessible = true
                    field.setBoolean(pref, value)
                    return
                } catch (_: Throwable) {
                }
            }
        }

        runCatching { XposedHelpers.setBooleanField(pref, "mChecked", value) }
    }

    /**
     * Reads isChecked(), falling back to any public no-arg boolean method on a class whose name
     * contains TwoStatePreference. null means the state could not be read, which changes how
     * setSwitchChecked probes.
     */
    private fun isCheckedValue(pref: Any): Boolean? {
        try {
            val result = XposedHelpers.callMethod(pref, "isChecked")
            if (result is Boolean) return result
        } catch (_: Throwable) {
        }
        var cls: Class<*>? = pref.javaClass
        while (cls != null && cls != Any::class.java) {
            if (cls.name.contains("TwoStatePreference")) {
                for (method in cls.declaredMethods) {
                    if (Modifier.isPublic(method.modifiers)) {
                        if (method.parameterTypes.isEmpty() && method.returnType == Boolean::class.javaPrimitiveType) {
                            try {
                                method.isAccessible = true
                                val result = method.invoke(pref)
                                if (result is Boolean) return result
                            } catch (_: Throwable) {
                            }
                        }
                    }
                }
            }
            cls = cls.superclass
        }
        return null
    }

    /**
     * Returns the nearest class in the chain whose name contains TwoStatePreference, or null.
     */
    private fun findTwoStateClass(pref: Any): Class<*>? {
        var cls: Class<*>? = pref.javaClass
        while (cls != null && cls != Any::class.java) {
            if (cls.name.contains("TwoStatePreference")) return cls
            cls = cls.superclass
        }
        return null
    }

    /**
     * Builds a dynamic proxy of the listener interface, so that interface need not be known at
     * compile time. Any boolean method with two arguments goes to callback. Object methods get
     * identity semantics so the framework can store and compare the proxy; other calls return
     * null.
     */
    private fun setPrefChangeListener(changeListenerClass: Class<*>?, classLoader: ClassLoader, preferenceClass: Class<*>, pref: Any, callback: (Any, Any) -> Boolean) {
        if (changeListenerClass == null) return
        val listener = Proxy.newProxyInstance(classLoader, arrayOf(changeListenerClass)) { proxy, method, args ->
            if (method.returnType == Boolean::class.javaPrimitiveType && args != null && args.size == 2) {
                callback(args[0]!!, args[1]!!)
            } else when (method.name) {
                "toString" -> "OnPreferenceChangeListenerProxy"
                "equals" -> args?.getOrNull(0) === proxy
                "hashCode" -> System.identityHashCode(proxy)
                else -> null
            }
        }
        try {
            XposedHelpers.callMethod(pref, "setOnPreferenceChangeListener", listener)
            return
        } catch (_: Throwable) {
        }
        fallbackSetListener(pref, preferenceClass, changeListenerClass, listener)
    }

    /**
     * Any boolean one-argument method runs callback and returns true, which tells the framework
     * the click was handled.
     */
    private fun setPrefClickListener(clickListenerClass: Class<*>?, classLoader: ClassLoader, preferenceClass: Class<*>, pref: Any, callback: () -> Unit) {
        if (clickListenerClass == null) return
        val listener = Proxy.newProxyInstance(classLoader, arrayOf(clickListenerClass)) { proxy, method, args ->
            if (method.returnType == Boolean::class.javaPrimitiveType && args != null && args.size == 1) {
                callback()
                true
            } else when (method.name) {
                "toString" -> "OnPreferenceClickListenerProxy"
                "equals" -> args != null && args.isNotEmpty() && args[0] === proxy
                "hashCode" -> System.identityHashCode(proxy)
                else -> null
            }
        }
        try {
            XposedHelpers.callMethod(pref, "setOnPreferenceClickListener", listener)
            return
        } catch (_: Throwable) {
        }
        fallbackSetListener(pref, preferenceClass, clickListenerClass, listener)
    }

    /**
     * On the first suitable class in the chain, calls a public void setter whose parameter is
     * exactly the listener interface, or else writes a field of that type. If neither exists, the
     * listener is not installed and nothing reports it.
     */
    private fun fallbackSetListener(pref: Any, preferenceClass: Class<*>, listenerClass: Class<*>, listener: Any) {
        var cls: Class<*>? = pref.javaClass
        while (cls != null && cls != Any::class.java) {
            if (cls == preferenceClass || cls.name.contains("Preference")) {
                for (method in cls.declaredMethods) {
                    if (Modifier.isPublic(method.modifiers) &&
                        method.parameterTypes.size == 1 &&
                        method.parameterTypes[0] == listenerClass &&
                        method.returnType == Void.TYPE
                    ) {
                        try {
                            method.isAccessible = true
                            method.invoke(pref, listener)
                            return
                        } catch (_: Throwable) {
                        }
                    }
                }
                for (field in cls.declaredFields) {
                    if (field.type == listenerClass) {
                        try {
                            field.isAccessible = true
                            field.set(pref, listener)
                            return
                        } catch (_: Throwable) {
                        }
                    }
                }
            }
            cls = cls.superclass
        }
    }

    // ------------------------------------------------------------------
    // Activity / window / collapsing-header clean-up
    // ------------------------------------------------------------------

    private fun updateFragmentActivityTitle(fragment: Any) {
        // Any failure reaching the activity is ignored, so the title clean-up never blocks
        // building the screen.
        try {
            val activity = XposedHelpers.callMethod(fragment, "getActivity")
            if (activity != null) {
                updateActivityTitle(activity)
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * Only delegates to cleanActivityHeader.
     */
    fun updateActivityTitle(activity: Any) {
        cleanActivityHeader(activity)
    }

    /**
     * Hides the action bar title, resets the activity's title fields and puts the
     * module name on the collapsing header.
     */
    fun cleanActivityHeader(activity: Any) {
        // Each step is wrapped on its own, so a missing action bar, field or view does not stop
        // the later steps.
        runCatching {
            XposedHelpers.callMethod(activity, "getActionBar")?.let { actionBar ->
                listOf("setDisplayShowTitleEnabled", "setDisplayShowHomeEnabled").forEach { method ->
                    runCatching { XposedHelpers.callMethod(actionBar, method, false) }
                }
                XposedHelpers.callMethod(actionBar, "setDisplayUseLogoEnabled", false)
            }
        }

        runCatching {
            var cls: Class<*>? = activity.javaClass
            while (cls != null && cls != Any::class.java) {
                // Fields are matched by exact name across the whole class chain, including j0 and
                // k0 as they stand. Title fields get the module name, resource-id fields get -1,
                // and mToolbarTitle is cleared.
                cls.declaredFields.forEach { field ->
                    when (field.name) {
                        "j0", "mTitle", "mInitialTitle" -> runCatching {
                            field.isAccessible = true
                            field.set(activity, "Nothing Tweaks")
                        }
                        "k0", "mInitialTitleResId", "mTitleResId" -> runCatching {
                            field.isAccessible = true
                            field.setInt(activity, -1)
                        }
                        "mToolbarTitle" -> runCatching {
                            field.isAccessible = true
                            field.set(activity, null)
                        }
                    }
                }
                cls = cls.superclass
            }
        }

        // Without a decor view there is nothing to search, so the toolbar and header steps are
        // skipped.
        val decorView = runCatching {
            XposedHelpers.callMethod(activity, "getWindow")
                ?.let { XposedHelpers.callMethod(it, "getDecorView") } as? View
        }.getOrNull() ?: return

        // Field e0 is tried first. If it is missing or not a View, the first view whose class name
        // contains Toolbar is used, found depth-first. That view's title, subtitle and logo are
        // cleared.
        val settingsToolbar = runCatching { XposedHelpers.getObjectField(activity, "e0") as? View }
            .getOrNull() ?: findToolbar(decorView)
        settingsToolbar?.let { toolbar ->
            runCatching { toolbar.javaClass.getMethod("setTitle", CharSequence::class.java).invoke(toolbar, null) }
            runCatching { toolbar.javaClass.getMethod("setSubtitle", CharSequence::class.java).invoke(toolbar, null) }
            runCatching { toolbar.javaClass.getMethod("setLogo", Drawable::class.java).invoke(toolbar, null) }
        }

        // The header comes from field b0 or, failing that, from the first CollapsingToolbarLayout
        // found. It gets the module title, loses its subtitle and gets a typeface. For the
        // typeface lookup, the class loader is the activity's when the object is an Activity,
        // otherwise the header context's.
        val header = runCatching { XposedHelpers.getObjectField(activity, "b0") as? View }.getOrNull()
            ?: findCollapsingToolbar(decorView)
        if (header != null) {
            setCollapsingToolbarTitle(header, "Nothing Tweaks")
            clearCollapsingToolbarSubtitle(header)
            val loader = (activity as? Activity)?.classLoader
                ?: header.context.classLoader
            applyHeadlineTypeface(header, loader)
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context. Any failure, such as no
     * matching activity, is swallowed.
     */
    private fun openUrl(context: Context, url: String) {
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        }
    }

    /**
     * Depth-first, parent before children: returns the first view whose class name contains
     * Toolbar. A CollapsingToolbarLayout also passes this test.
     */
    private fun findToolbar(root: View?): View? {
        if (root == null) return null
        if (root.javaClass.name.contains("Toolbar")) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                findToolbar(root.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /**
     * Same depth-first search, matching class names that contain CollapsingToolbarLayout.
     */
    private fun findCollapsingToolbar(root: View?): View? {
        if (root == null) return null
        if (root.javaClass.name.contains("CollapsingToolbarLayout")) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                findCollapsingToolbar(root.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /**
     * Tries setTitle and F by name, then any public void method taking one CharSequence other than
     * E and setSubtitle. The first one that runs without throwing is taken as the title setter.
     */
    private fun setCollapsingToolbarTitle(toolbar: View, title: CharSequence) {
        for (methodName in listOf("setTitle", "F")) {
            try {
                toolbar.javaClass.getMethod(methodName, CharSequence::class.java).invoke(toolbar, title)
                return
            } catch (_: Throwable) {
            }
        }
        toolbar.javaClass.methods.forEach { m ->
            if (m.name != "E" && m.name != "setSubtitle" &&
                m.parameterTypes.size == 1 &&
                CharSequence::class.java.isAssignableFrom(m.parameterTypes[0]) &&
                m.returnType == Void.TYPE
            ) {
                try {
                    m.invoke(toolbar, title)
                    return
                } catch (_: Throwable) {
                }
            }
        }
    }

    /**
     * Passes null to setSubtitle or E, whichever is found first. There is no wider search.
     */
    private fun clearCollapsingToolbarSubtitle(toolbar: View) {
        for (methodName in listOf("setSubtitle", "E")) {
            try {
                toolbar.javaClass.getMethod(methodName, CharSequence::class.java).invoke(toolbar, null)
                return
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * First calls the static a of class pj.a with the toolbar and returns at once if that
     * succeeds. Otherwise it fetches a Typeface from static xc.e.a() and passes it to each of the
     * four named setters that exist.
     */
    private fun applyHeadlineTypeface(toolbar: View, classLoader: ClassLoader) {
        runCatching {
            XposedHelpers.findClassIfExists("pj.a", classLoader)?.let { clazz ->
                XposedHelpers.callStaticMethod(clazz, "a", toolbar)
                return
            }
        }
        val tf = runCatching {
            XposedHelpers.findClassIfExists("xc.e", classLoader)?.let { clazz ->
                XposedHelpers.callStaticMethod(clazz, "a") as? Typeface
            }
        }.getOrNull()
        if (tf != null) {
            for (methodName in listOf("w", "t", "setCollapsedTitleTypeface", "setExpandedTitleTypeface")) {
                runCatching { toolbar.javaClass.getMethod(methodName, Typeface::class.java).invoke(toolbar, tf) }
            }
        }
    }

    // ------------------------------------------------------------------
    // RecyclerView bottom padding
    // ------------------------------------------------------------------

    fun adjustRecyclerViewPadding(fragment: Any) {
        // The list is taken from getListView, else android.R.id.list under the fragment view, else
        // the first view whose class name contains RecyclerView. If none exists yet, the call does
        // nothing, which is why the caller repeats it.
        val list = runCatching { XposedHelpers.callMethod(fragment, "getListView") as? ViewGroup }.getOrNull()
            ?: runCatching {
                val root = XposedHelpers.callMethod(fragment, "getView") as? View
                root?.findViewById<View>(android.R.id.list) as? ViewGroup ?: findRecyclerView(root)
            }.getOrNull()
            ?: return
        runCatching {
            // clipToPadding false lets rows scroll through the padded area. The bottom padding is
            // replaced rather than added to, so repeated calls give the same 30 dp, for example 90
            // px at density 3.
            list.clipToPadding = false
            val extraBottomPx = (30 * list.context.resources.displayMetrics.density).toInt()
            list.setPadding(list.paddingLeft, list.paddingTop, list.paddingRight, extraBottomPx)
        }
    }

    /**
     * Depth-first search for the first ViewGroup whose class name contains RecyclerView.
     */
    private fun findRecyclerView(root: View?): ViewGroup? {
        if (root == null) return null
        if (root.javaClass.name.contains("RecyclerView") && root is ViewGroup) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                findRecyclerView(root.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
