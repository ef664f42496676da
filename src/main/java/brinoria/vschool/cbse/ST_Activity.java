package brinoria.vschool.cbse;

/** The screen a notice opens: its title and message, as Shown_msg shows them. */
public class ST_Activity extends Shown_msg {
}
