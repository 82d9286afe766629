package androidx.databinding;

/** The app's binding component; the data binding compiler normally generates it. No binding adapter here needs an instance. */
public interface DataBindingComponent {
}
