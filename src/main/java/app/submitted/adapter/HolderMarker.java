package app.submitted.adapter;

// Empty marker class.
public class HolderMarker
{
}
