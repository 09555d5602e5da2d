/*
 * Groups comment tags into five public lists, one field per level, with no accessors or checks.
 * Each list stays null until it is assigned.
 */
package com.galmeto.base.bean;

import java.util.List;

public class CommentTags {
    public List<CommentTag> level_1;
    public List<CommentTag> level_2;
    public List<CommentTag> level_3;
    public List<CommentTag> level_4;
    public List<CommentTag> level_5;
}
