package eu.davidea.flexibleadapter.items;

/** Stand-in for FlexibleAdapter 5.0.0-rc's IFilterable: an item that says whether it matches a search text. */
public interface IFilterable {

    boolean filter(String constraint);
}
