Alle soorten parameters
----
<p>Bestelde producten, gefilterd met elk soort parameter: een <b>lijst</b> (categorie),
<b>tekst</b> (deel van de klantnaam), een <b>geheel getal</b> (minimaal aantal),
een <b>kommagetal</b> (minimale prijs), een <b>datum</b> (besteld tot en met)
en een <b>vinkje</b> (stopgezette producten). Bij <i>Sorteer op kolom</i> komt tekst
die in de SQL zelf komt, bv. <code>besteldatum</code> of <code>prijs DESC</code>.</p>
----
SELECT o.id AS bestelling, o.besteldatum, c.naam AS klant, c.maandblad,
       p.naam AS product, l.aantal, p.prijs, p.stopgezet
FROM orders o
JOIN customers c ON c.id = o.klant_id
JOIN order_lines l ON l.bestelling_id = o.id
JOIN products p ON p.id = l.product_id
WHERE p.categorie_id = !{categorie Categorie}!
  AND LOWER(c.naam) LIKE CONCAT('%', LOWER(!{string Klantnaam bevat}!), '%')
  AND l.aantal >= !{integer Minimaal aantal}!
  AND p.prijs >= !{double Minimale prijs}!
  AND o.besteldatum <= !{date Besteld tot en met}!
  AND p.stopgezet = !{boolean Stopgezet product}!
ORDER BY !{sql Sorteer op kolom}!
