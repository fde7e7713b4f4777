package com.valdetra.crmbase.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Conversion helpers shared by the services.
 */
public class ConversionUtils {

    /**
     * Maps each element with the given function. A null collection gives an empty list.
     */
    public static <S, T> List<T> safeConvertList(Collection<S> source, Function<? super S, ? extends T> mapper) {
        if (source == null) {
            return new ArrayList<>();
        }
        return source.stream().map(mapper).collect(Collectors.toList());
    }
}
