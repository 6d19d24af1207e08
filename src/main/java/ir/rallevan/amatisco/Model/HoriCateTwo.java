package ir.rallevan.amatisco.Model;

/** Element type of MainActivity's unused pct2 list. */
public class HoriCateTwo {
}
