package com.sap.sxe.trc;

/**
 * A trace of the engine: messages are created for a level, module and object, recorded if they
 * pass the input filter (level, modules, module-object filters) while the trace is activated,
 * and shown if they pass the output filter.
 */
public interface trace
{
  public void trc_add_trace_listener(trc_trace_listener l);

  public void trc_remove_trace_listener(trc_trace_listener l);

  public void trc_activate();

  public boolean trc_trace_is_activated_p();

  public void trc_deactivate();

  public void trc_set_input_filter_level(int level);

  public int trc_get_input_filter_level();

  public void trc_set_output_filter_level(int level);

  public int trc_get_output_filter_level();

  public void trc_add_input_filter_mod(String module);

  public trc_mods trc_get_input_filter_mods();

  public void trc_del_input_filter_mod(String module);

  public void trc_add_output_filter_mod(String module);

  public trc_mods trc_get_output_filter_mods();

  public void trc_del_output_filter_mod(String module);

  public void trc_add_input_filter_mod_obj(String module, trc_filter_obj object);

  public trc_mods_objs trc_get_input_filter_modules_objs();

  public void trc_del_input_filter_mod_obj(String module, trc_filter_obj object);

  /** True if a message of the level, module and object would be recorded. */
  public boolean trc_msg_is_needed_p(int level, String module, trc_traceable_obj object);

  public trc_msg_in trc_create_msg(int level, String module, trc_traceable_obj object, String area,
                                   int msgnr, String var1, String var2, String var3, String var4);

  /** Creates and records a message; its handle, or 0 if it was not recorded. */
  public int trc_create_and_set_msg(int level, String module, trc_traceable_obj object, String area,
                                    int msgnr, String var1, String var2, String var3, String var4);

  /** Records the message if it passes the input filter; its handle, or 0 if not recorded. */
  public int trc_set_msg(trc_msg_in msg);

  public boolean trc_trace_is_empty_p();

  public boolean trc_filtered_trace_is_empty_p();

  public trc_filtered_trace trc_get_filtered_trace();

  /** The shown messages after the given one. */
  public trc_filtered_trace trc_get_next_filtered_trace(trc_msg_out pred_msg);

  public void trc_del_trace();

  public boolean trc_trace_changed_p();
}
