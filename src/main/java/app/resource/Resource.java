/*
 * Immutable holder of a status code, an optional data value and an optional message. The
 * constructor derives three flags from the code: 0 is loading, 1 is success and 2 is error, and
 * any other code leaves all three false. equals and hashCode use status, data and message, not the
 * flags. The factories, both Companion's and the static ones, always pass a null message, and
 * error and loading also pass null data.
 */
package app.resource;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A generic class that describes a data with its status.
 */
public final class Resource<T> {

    private static final int STATUS_LOADING = 0;
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_ERROR = 2;

    public static final Companion Companion = new Companion(null);
    private final int status;  //Status of the resource.
    private final T data;
    private final String message;
    /**
     * Fixed once in the constructor from status, so at most one of the three flags is true and
     * they cannot drift from it later.
     */
    private final boolean isLoading;
    private final boolean isSuccess;
    private final boolean isError;

    public Resource(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
        isLoading = this.status == STATUS_LOADING;
        isSuccess = this.status == STATUS_SUCCESS;
        isError = this.status == STATUS_ERROR;
    }

    public final int getStatus() {
        return this.status;
    }

    public final boolean isError() {
        return this.isError;
    }

    public final T getData() {
        return this.data;
    }

    public final boolean isLoading() {
        return this.isLoading;
    }

    public final boolean isSuccess() {
        return this.isSuccess;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference returns true at once; null or a non-Resource returns false.
        if (this != other) {
            if (other instanceof Resource) {
                Resource that = (Resource)other;
                // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on data
                // and message.
                if (this.status == that.status && Intrinsics.areEqual(this.data, that.data) && Intrinsics.areEqual(this.message, that.message)) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Example: status 1 with null data and message gives (1·31 + 0)·31 + 0 = 961.
        int hash = this.status * 31;
        T result = data;
        int result2 = (hash + (result != null ? result.hashCode() : 0)) * 31;
        String result3 = message;
        return result2 + (result3 != null ? result3.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Resource(status=" + this.status + ", data=" + this.data + ", message=" + this.message + ")";
    }

    /**
     * Factory methods for each status.
     */
    public static final class Companion {
        private Companion() {
        }

        public final <T> Resource<T> success(T data) {
            // Success carries data but never a message.
            return new Resource(this.getSuccessStatus(), data, (String)null);
        }

        public final <T> Resource<T> error() {
            return new Resource(this.getErrorStatus(), (Object)null, (String)null);
        }

        public final <T> Resource<T> loading() {
            return new Resource(this.getLoadingStatus(), (Object)null, (String)null);
        }

        /**
         * The Companion's status getters read the codes through the outer class's static getters.
         */
        public final int getSuccessStatus() {
            return Resource.getStatusSuccess();
        }

        public final int getErrorStatus() {
            return Resource.getStatusError();
        }

        public final int getLoadingStatus() {
            return Resource.getStatusLoading();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /** The factory calls in the static form Kotlin callers use; same as Companion's. */
    public static <T> Resource<T> success(T data) {
        return Companion.success(data);
    }

    public static <T> Resource<T> error() {
        return Companion.error();
    }

    public static <T> Resource<T> loading() {
        return Companion.loading();
    }

    public static final int getStatusError() {
        return STATUS_ERROR;
    }

    public static final int getStatusLoading() {
        return STATUS_LOADING;
    }

    public static final int getStatusSuccess() {
        return STATUS_SUCCESS;
    }
}
