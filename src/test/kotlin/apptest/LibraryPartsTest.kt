/*
 * Runs small library helpers under Robolectric, each test standing alone with Host.app as its
 * context: the context holder's listener calls, key-typed extras and their copies, the data store
 * file path, the screenshot observer and the div dependency providers. The screenshot test
 * registers ImagesProvider for MediaStore.AUTHORITY. The provider keeps inserted rows in a list
 * and answers a query on a row's uri with that one row, so the observer can read back the name and
 * folder of each inserted image.
 */
package apptest

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import app.context.ContextHolder
import app.context.ContextListener
import app.datastore.getDataStoreFile
import app.extras.Extras
import app.extras.MutableExtras
import app.screenshot.ScreenshotObserver
import com.yandex.div.core.dagger.DivDependencyModule
import com.yandex.div.core.dagger.OptionalProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import reporting.Reporter
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {

    @Test
    fun contextHolderTellsListenersAddedBeforeAndAfterTheContextOnce() {
        val holder = ContextHolder()
        val heard = mutableListOf<String>()
        // Added and then removed before the context is set, so it never runs and "removed" must
        // not appear in the list.
        val removed = ContextListener { heard.add("removed") }
        holder.addListener { heard.add("before") }
        holder.addListener(removed)
        holder.removeListener(removed)
        // Setting the context calls the listener added earlier, which records "before" exactly
        // once.
        holder.setContext(Host.app)
        // A listener added after the context is set is called at once, with the same instance,
        // giving "after:true".
        holder.addListener { heard.add("after:${it === Host.app}") }
        assertEquals(listOf("before", "after:true"), heard)
        holder.clearContext()
        assertNull(holder.getContext())
    }

    @Test
    fun mutableExtrasKeepValuesByKeyAndCopiesLeaveTheSourceAlone() {
        // Each anonymous object is its own key, so two keys never collide even when they share a
        // value type.
        val name = object : Extras.Key<String> {}
        val count = object : Extras.Key<Int> {}
        val first = MutableExtras()
        first[name] = "a"
        first[count] = 2
        // The copy starts with both of first's values; writing "b" to it leaves first still
        // holding "a".
        val copy = MutableExtras(first)
        copy[name] = "b"
        assertEquals("a", first[name])
        assertEquals(2, copy[count])
        assertEquals("b", copy[name])
        assertNull(Extras.EmptyExtras[name])
    }

    @Test
    fun dataStoreFileLiesUnderFilesDir() {
        assertEquals(File(Host.app.filesDir, "datastore/settings.pb"), Host.app.getDataStoreFile("settings.pb"))
    }

    @Test
    fun screenshotObserverPassesOnlyScreenshotsWhileObserving() {
        val seen = mutableListOf<String>()
        val observer = ScreenshotObserver(Host.app) { seen.add(it) }
        val resolver = Host.app.contentResolver
        val provider = ImagesProvider()
        // Creates the provider under the media authority so the resolver's inserts and queries on
        // the images uri reach ImagesProvider.
        org.robolectric.android.controller.ContentProviderController.of(provider).create(MediaStore.AUTHORITY)
        // Inserts a row, notifies observers of the new row's uri and runs posted work, so the
        // observer has handled each image before the next insert.
        fun insert(name: String, folder: String) {
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.RELATIVE_PATH, folder)
            })!!
            resolver.notifyChange(uri, null)
            idle()
        }
        observer.startObserving()
        // Screenshot_1 is expected by its name and IMG_2 by its Screenshots folder; IMG_3 matches
        // neither, so it is skipped.
        insert("Screenshot_1.png", "Pictures/")
        insert("IMG_2.jpg", "Pictures/Screenshots/")
        insert("IMG_3.jpg", "DCIM/Camera/")
        observer.stopObserving()
        // Inserted after stopObserving, so it must not reach the callback.
        insert("Screenshot_4.png", "Pictures/")
        assertEquals(listOf("Screenshot_1.png", "IMG_2.jpg"), seen)
    }

    @Test
    fun divProvidersBuildAComponentOnlyWithAReporterAndWrapNullAsEmpty() {
        // A component is expected only when a Reporter is given; with null the result is null.
        assertNotNull(DivDependencyModule.createContextBoundComponent(Host.app, object : Reporter {}))
        assertNull(DivDependencyModule.createContextBoundComponent(Host.app, null))
        assertFalse(OptionalProvider.ofNullable<String>(null).optional.isPresent)
        assertEquals("x", OptionalProvider.ofNullable("x").optional.get())
    }
}

/** The device's media store, as far as the observer reads it: rows by id, answered for their own uri. */
class ImagesProvider : android.content.ContentProvider() {
    /**
     * A row's id is its 1-based position in this list.
     */
    private val rows = mutableListOf<ContentValues>()
    override fun onCreate() = true
    override fun insert(uri: android.net.Uri, values: ContentValues?): android.net.Uri {
        rows.add(ContentValues(values))
        // The id is the list size after adding, so the third insert returns the images uri ending
        // in /3.
        return android.content.ContentUris.withAppendedId(uri, rows.size.toLong())
    }
    override fun query(uri: android.net.Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): android.database.Cursor {
        // Subtracting one turns the uri's id back into the list index.
        val row = rows[android.content.ContentUris.parseId(uri).toInt() - 1]
        // With no projection, every column stored for the row is returned.
        val cols = projection ?: row.keySet().toTypedArray()
        // Answers a single-row cursor, with each value read as a string.
        return android.database.MatrixCursor(cols).apply { addRow(cols.map { row.getAsString(it) }) }
    }
    override fun getType(uri: android.net.Uri): String? = null
    override fun delete(uri: android.net.Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: android.net.Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
