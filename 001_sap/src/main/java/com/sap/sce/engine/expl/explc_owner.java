package com.sap.sce.engine.expl;

import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.kbrt.kb_dependency;
import com.sap.sxe.sys.language;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_owner;
import com.sap.sxe.tms.tmsi_author;
import com.sap.sxe.tms.tmsi_knowledge_type;
import com.sap.sxe.tms.tmsi_segment;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Implements the owner interface for the explanation component.
 *
 * <p> The class explc_owner implements the owner
 *     interface for knowledge owned by the SCE.</p>
 */
public class explc_owner
    extends tmsc_owner
    implements expl_owner
{
   /**
     * TMS OSci factory for this class.
     */
    public static final tmsc_owner C_FACTORY = new explc_owner();

    /**
     * Written by util_save_factory as the only data that identifies this factory in a saved
     * stream. Changing the value changes what saved streams contain.
     */
    public static final int C_EXPL_FACTORY_ID = 1;

    /**
     * Creates a new explc_owner.
     *
     * @param kntype SCE knowledge type of the created owner
     * @param segm segment to which the owner belongs
     * @param author author of the owner
     * @param tms the complete TMS the owner belongs to
     */
    protected explc_owner(
        knowledge_type kntype,
        tmsi_segment   segm,
        tmsi_author    author,
        tmsc           tms)
    {
        super(kntype, segm, author, tms);
    }


    /**
     * (Re-)Constructor for creation by OSci.
     *
     * @param kntype (SCE) knowledge type of the created owner
     * @param segm segment to which the owner belongs
     * @param author author of the owner
     * @param uid UID of the owner, either assigned at creation time of the
     *            owner or retrieved from an old save file
     * @param tms the complete TMS the owner belongs to
     */
    protected explc_owner(
        tmsi_knowledge_type kntype,
        tmsi_segment        segm,
        tmsi_author         author,
        int                 uid,
        tmsc                tms)
    {
        super(kntype, segm, author, uid, tms);
    }


    /**
     * No-arg constructor for creating the factory object.
     */
    protected explc_owner()
    {
        // Used only for C_FACTORY. Owners are produced through the factory methods below.
        super();
    }


    /**
     * Textual description of this object.
     *
     * <p> The text returned in the usual textual description including
     *     complete SCE specific knowledge specializing the knowledge type
     *     and connecting the owner to segments and an author.</p>
     *
     * @param lang if non-null the description of the owner is returned in
     *             language <code>lang</code>
     *
     * @return textual description of the owner
     */
    public String expl_get_text(language lang)
    {
        knowledge_type kn_type = expl_get_knowledge_type();

        // A null lang is passed through unchanged, as expl_get_text() does.
        return kn_type.expl_get_owner_text(
           expl_get_segm(), expl_get_author(), lang);
    }

    /**
     * Textual description of this object.
     *
     * @return textual description (translation) of the owner
     *
     * @see #expl_get_text(language)
     */
    public String expl_get_text()
    {
        return expl_get_text(null);
    }


    /**
     * Returns the knowledge type of this owner.
     *
     * <p> In other words this function returns a representation of
     *     knowledge exactly as specified in complete knowledge, i.e.
     *     the original SCE knowledge type object the owner was originally
     *     specified for.</p>
     *
     * @return (SCE) knowledge type of the owner
     */
    public knowledge_type expl_get_knowledge_type()
    {
        // Owners built by this class's factory methods always hold a knowledge_type, because those
        // methods cast before constructing.
        return (knowledge_type) tms_get_knowledge_type();
    }


    /**
     * Returns the segment this owner belongs to.
     *
     * @return segment to which this owner is assigned
     */
    public tmsi_segment expl_get_segm()
    {
        return tms_get_segm();
    }


    /**
     * Returns the author of the owner.
     *
     * @return author of the owner
     */
    public tmsi_author expl_get_author()
    {
        return tms_get_author();
    }


    /**
     * Returns whether the owner represents SCE dependency knowledge.
     *
     * <p> This holds for constraints, rules, selection conditions,
     *     preconditions and procedures, and for defaults whose author
     *     is a dependency.</p>
     *
     * @return does the owner represent dependency knowledge
     */
   public boolean expl_dependency_owner_p()
    {
        knowledge_type kntype = expl_get_knowledge_type();

        // A default counts as dependency knowledge only when its author is a kb_dependency. A
        // default with any other author gives false.
        return (kntype.equals(knowledge_type.C_CSTR) ||
                kntype.equals(knowledge_type.C_MRULE) ||
                kntype.equals(knowledge_type.C_RRULE) ||
                kntype.equals(knowledge_type.C_SELECTION_CONDITION) ||
                kntype.equals(knowledge_type.C_PRECONDITION) ||
                kntype.equals(knowledge_type.C_PROCEDURE) ||
                (kntype.equals(knowledge_type.C_DEFAULT) &&
                 tms_get_author() instanceof kb_dependency));
    } // end of method expl_dependency_owner_p


    /**
     * This method returns a storageable owner.
     */
      protected tmsc_owner tms_create_tmsc_owner(tmsi_knowledge_type kntype,
                                                 tmsi_segment        segm,
                                                 tmsi_author         author,
                                                 tmsc                tms)
    {
        // The cast throws ClassCastException for a type that is not an SCE knowledge_type, so such
        // an owner is never created.
        return new explc_owner((knowledge_type) kntype, segm, author, tms);
    } //end of method tms_create_tmsc_owner

/**
 * This is the reconstructor for serialized classes.
 */
  protected tmsc_owner tms_create_tmsc_owner_with_uid(tmsi_knowledge_type kntype,
                                                      tmsi_segment        segm,
                                                      tmsi_author         author,
                                                      int                 uid,
                                                      tmsc                tms)
    {
        // The given uid is kept, so an owner rebuilt from a save file keeps its saved identity.
        return new explc_owner((knowledge_type) kntype, segm, author, uid, tms);
    } //end of method tms_create_tmsc_owner_with_uid(.....) for factory


    protected void util_save_factory(ObjectOutputStream out)
                               throws IOException
    {
        // Writes only the 4-byte factory id, nothing about the owner itself.
        out.writeInt(C_EXPL_FACTORY_ID);
    }


    /**
     * Returns a String describing this owner.
     *
     * @return a String describing this owner
     */
    public String toString()
    {
        // Builds the text through expl_get_text with no language.
        return "explc_owner [" + expl_get_text() + "]";
    }
}  // end of class explc_owner
