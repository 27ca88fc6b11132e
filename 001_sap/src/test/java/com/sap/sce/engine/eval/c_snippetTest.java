/*
 * Checks how c_snippet splits its terms into an action part and an undo part. Each term is four
 * ints: a type followed by three arguments. The test builds terms from int arrays and reads back
 * the types and arguments of the snippets returned for the action and the undo.
 */
package com.sap.sce.engine.eval;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class c_snippetTest {

    /**
     * Casts the stored term at the index to c_code_term, so its type and arguments can be read.
     */
    private static c_code_term term(c_snippet snippet, int index) {
        return (c_code_term) snippet.m_terms.get(index);
    }

    @Test
    void ruleBodySplitsIntoActionAndUndoWithRebasedIds() {
        // header, action: sequence(2 -> 3) and an rvar, undo: a nop
        int[] code = eval_save_data.evalx_build_aggr_rule_body_term(
                new int[] { 175, 0, 2, 0, 150, 7, 1, 4 },
                new int[] { 180, 0, 0, 0 });
        // Each run of four ints becomes one term, with the type first and then three arguments.
        c_snippet snippet = new c_snippet(1);
        for (int i = 0; i < code.length; i += 4)
            snippet.m_terms.add(new c_code_term(code[i], code[i + 1], code[i + 2], code[i + 3]));

        // The action part holds two of the built terms, with the header term first.
        c_snippet action = snippet.x_pms_get_action_snippet(0, 0);
        assertEquals(2, action.m_terms.size());
        assertEquals(175, term(action, 0).m_term_type);
        assertEquals(2, term(action, 0).m_arg1);
        // the variable's data is not an id and keeps its values
        assertEquals(1, term(action, 1).m_arg1);
        assertEquals(4, term(action, 1).m_arg2);

        c_snippet undo = snippet.x_pms_get_undo_snippet(0, 0);
        // The undo part holds only the single term that was passed as undo.
        assertEquals(1, undo.m_terms.size());
        assertEquals(180, term(undo, 0).m_term_type);
    }

    @Test
    void codeWithoutHeaderIsAllActionAndHasNoUndo() {
        c_snippet snippet = new c_snippet(1);
        // Without the leading header term, every term goes to the action, and the undo snippet is
        // empty instead of null.
        snippet.m_terms.add(new c_code_term(188, 0, 2, 0));
        snippet.m_terms.add(new c_code_term(150, 0, 1, 4));

        assertEquals(2, snippet.x_pms_get_action_snippet(0, 0).m_terms.size());
        assertEquals(0, snippet.x_pms_get_undo_snippet(0, 0).m_terms.size());
    }
}
