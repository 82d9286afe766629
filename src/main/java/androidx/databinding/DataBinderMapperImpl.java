package androidx.databinding;

/**
 * The app-level mapper that {@link DataBindingUtil} instantiates by this name; the data binding
 * compiler normally generates it. It merges the mapper of the app module, which in turn names the
 * mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new io.moreless.tide2.DataBinderMapperImpl());
    }
}
