/*
 * Gives the data binding runtime one object to resolve every layout and binding variable of the
 * app with, by handing each lookup to the module mappers it merges.
 */
package androidx.databinding;

/**
 * The app-level mapper that {@link DataBindingUtil} instantiates by this name; the data binding
 * compiler normally generates it. It merges the mapper of the app module
 * (io.moreless.tide2.DataBinderMapperImpl), which in turn names the mappers of the libraries it
 * depends on. The app mapper is added by its package name (MergedDataBinderMapper appends
 * ".DataBinderMapperImpl"), so it is loaded when it is first needed.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("io.moreless.tide2");
    }
}
