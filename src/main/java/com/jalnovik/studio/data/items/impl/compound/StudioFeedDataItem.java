package com.jalnovik.studio.data.items.impl.compound;

import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;

import java.util.List;

/**
 * A Feed item: a project together with its notes and likes.
 */
public class StudioFeedDataItem implements IRemoteParseStudioDataConstants {

    private StudioProjectDataItem      mProject;
    private List<StudioActivityDataItem> mNotes;
    private StudioLikesDataItem          mLikes;

    /**
     * Notes start as null. addNote, addNotes and deleteNote throw NullPointerException until
     * setNotes supplies a list.
     */
    public StudioFeedDataItem(StudioProjectDataItem project) {
        setProject(project);
    }

    /**
     * Get the user who created the project.
     *
     * @return StudioUserProxyDataItem - The creator of the project.
     */
    public StudioUserProxyDataItem getCreator() {
        // Throws NullPointerException when no project is set; isOwnedBy is the only accessor here
        // that checks for that.
        StudioProjectDataItem project = getProject();
        return project.getOwner();
    }

    /**
     * Get the projects unique identifier.
     *
     * @return String representing the unique identifier for the project
     */
    public String getProjectId() {
        StudioProjectDataItem project = getProject();
        return project.getObjectId();
    }

    public StudioProjectDataItem getProject() {
        return mProject;
    }

    public void setProject(StudioProjectDataItem project) {
        mProject = project;
    }

    /**
     * All notes associated with this Feed Item
     *
     * @return List<StudioActivityDataItem>
     */
    public List<StudioActivityDataItem> getNotes() {
        return mNotes;
    }

    public void setNotes(List<StudioActivityDataItem> notes) {
        mNotes = notes;
    }

    /**
     * Get Likes associated with this Feed Item
     *
     * @return StudioLikesDataItem
     */
    public StudioLikesDataItem getLikes() {
        // Created lazily from the current project and then kept. A later setProject does not
        // replace likes that were built for the previous project.
        if (mLikes == null) {
            StudioProjectDataItem project = getProject();
            mLikes = new StudioLikesDataItem(project);
        }
        return mLikes;
    }

    /**
     * Ask if this Project is created by the Object Id parameter
     *
     * @param ownerId Creator Id.
     * @return BOOL True if owned by ownerId, false if not.
     */
    public boolean isOwnedBy(String ownerId) {
        StudioProjectDataItem project = getProject();
        return project != null && project.isOwnedBy(ownerId);
    }

    /**
     * Add a Note to the Data Item of Notes
     *
     * @param note     The note to add.
     */
    public void addNote(StudioActivityDataItem note) {
        // Adds to the list that setNotes supplied, so an unmodifiable or fixed-size list throws
        // here.
        mNotes.add(note);
    }

    /**
     * Add an list of Notes to the Data Item of Notes
     * @param notes - List<StudioActivityDataItem> Add all of the notes from the list
     */
    public void addNotes(List<StudioActivityDataItem> notes) {
        mNotes.addAll(notes);
    }

    /**
     * Remove a note from the collection.
     *
     * @param note     The note you want to remove
     */
    public void deleteNote(StudioActivityDataItem note) {
        mNotes.remove(note);
    }

    @Override
    public boolean equals(Object o) {
        // Two feed items are equal when their projects share a non-null object id. Items whose
        // projects are unsaved never compare equal.
        boolean results = o instanceof StudioFeedDataItem;

        if (results) {
            StudioProjectDataItem myProject = getProject();
            StudioProjectDataItem theirProject = ((StudioFeedDataItem) o).getProject();
            results = (myProject != null && theirProject != null && myProject.getObjectId() != null && myProject.getObjectId().equals(theirProject.getObjectId()));
        }

        return results;
    }

    @Override
    public int hashCode() {
        StudioProjectDataItem project = getProject();
        String objectId = project == null ? null : project.getObjectId();
        return objectId == null ? 0 : objectId.hashCode();
    }
}
