/*
 * Writes the given tag fields (and artwork, when given) into each path of a TagData with
 * jaudiotagger; the TagData's song is not used. A failure is reported from the worker thread,
 * success on the UI thread.
 */
package com.media.music.ui.tageditor;

import android.content.Context;
import android.os.AsyncTask;

import com.media.music.data.models.Song;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.util.List;
import java.util.Map;

public class WriteTagsTask extends AsyncTask<WriteTagsTask.TagData, Void, Boolean> {
    /**
     * Called from doInBackground on failure and from onPostExecute on success.
     */
    private TagEditor.Callback callback;

    public WriteTagsTask(Context context, TagEditor.Callback callback) {
        // The context is not kept.
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(TagData... params) {
        // Only the first TagData is used; any further params are ignored.
        TagData data = params[0];
        try {
            // Files are written one after another; a failure stops the loop, so the files before
            // it keep their new tags and the rest stay unchanged.
            for (String path : data.paths) {
                AudioFile audioFile = AudioFileIO.read(new File(path));
                // A file without a tag gets a default tag of its format, so the fields can be set.
                Tag tag = audioFile.getTagOrCreateAndSetDefault();
                for (Map.Entry<FieldKey, String> entry : data.fieldKeyValueMap.entrySet()) {
                    tag.setField(entry.getKey(), entry.getValue());
                }
                if (data.artwork != null) {
                    // Existing artwork is removed first, so the new picture replaces it instead of
                    // being added next to it.
                    tag.deleteArtworkField();
                    tag.setField(data.artwork);
                }
                // Writes the changed tag to the file on disk.
                audioFile.commit();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Runs on the worker thread; the false result makes onPostExecute skip onSuccess, so
            // only one callback fires per run.
            callback.onFailure();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            callback.onSuccess();
        }
    }

    public static class TagData {
        final List<String> paths;
        final Map<FieldKey, String> fieldKeyValueMap;
        final Artwork artwork;

        public TagData(Song song, List<String> paths, Map<FieldKey, String> fieldKeyValueMap, Artwork artwork) {
            this.paths = paths;
            this.fieldKeyValueMap = fieldKeyValueMap;
            this.artwork = artwork;
        }
    }
}
