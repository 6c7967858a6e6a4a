/*
 * Fixed integer codes 0 through 19, one per tool name, with 0 named NONE. The class holds only
 * constants, so callers compare or switch on these numbers. Each value is distinct, so changing
 * one changes what every stored or compared code means.
 */
package com.drabefen.manager.util;

public class ToolIndex {
   public static final int WB_TOOL_NONE      = 0;
   public static final int WB_TOOL_SELECT    = 1;
   public static final int WB_TOOL_DELETE    = 2;
   public static final int WB_TOOL_REDO      = 3;
   public static final int WB_TOOL_UNDO      = 4;
   public static final int WB_TOOL_LINE      = 5;
   public static final int WB_TOOL_ARROW     = 6;
   public static final int WB_TOOL_PENCIL    = 7;
   public static final int WB_TOOL_MASKPENCIL= 8;
   public static final int WB_TOOL_RECT      = 9;
   public static final int WB_TOOL_ROUNDRECT = 10;
   public static final int WB_TOOL_ELLIPSE   = 11;
   public static final int WB_TOOL_TEXT      = 12;
   public static final int WB_TOOL_HAND      = 13;
   public static final int WB_TOOL_PICFILE   = 14;
   public static final int WB_TOOL_CAPRECT   = 15;
   public static final int WB_TOOL_CAPWND    = 16;
   public static final int WB_TOOL_PASTE     = 17;
   public static final int WB_TOOL_CLEAR     = 18;
   public static final int WB_TOOL_HANDDRAG  = 19;
}
